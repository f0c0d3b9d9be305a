package rego.printlib.reader;

import java.util.ArrayList;

/** Lector que lee del dispositivo al búfer completo */
public final class PrintDataReader extends AbstractDataReader {
  
  public PrintDataReader(rego.printlib.printdeviceorganizer.interacion.DeviceInteraction source, ArrayList pages) {
    super(source, pages);
  }

  /**
   * Each call requests buffer.length bytes starting at offset 0, never continuing from a previous
   * read position.
   */
  @Override
  public final int read(int timeout) {
    //Si el dispositivo está disponible, llena todo el búfer; si no, devuelve -1
    return device.isConnected()? device.read(buffer,0,buffer.length) : -1;
  }
}
