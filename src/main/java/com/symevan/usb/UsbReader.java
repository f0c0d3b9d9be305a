/*
 * Reads a USB bulk endpoint on its own thread in 8-byte chunks and stores each chunk as a hex
 * string. When a read returns no data, it joins the pending chunks into one frame and passes the
 * frame's payload to the handler. start sets the running flag and spawns the thread. stop clears
 * the flag and nulls the chunk list, and both changes end the loops. A frame must start with hex
 * 02, followed by a two-byte big-endian payload length.
 */
package com.symevan.usb;

import android.annotation.SuppressLint;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

import com.symevan.utils.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class UsbReader implements Runnable
{
  private static String logTag = UsbReader.class.getSimpleName();
  private volatile boolean running = false;
  private UsbHandler handler;
  private UsbEndpoint endpoint;
  private UsbDeviceConnection connection;
  private StringBuffer frameBuffer = new StringBuffer();
  /**
   * Shared with stop on another thread; setting it to null is one of the outer loop's exit
   * conditions.
   */
  private volatile List pendingChunks = Collections.synchronizedList(new LinkedList());


  public UsbReader(UsbHandler handler, UsbEndpoint endpoint, UsbDeviceConnection connection)
  {
    this.endpoint = endpoint;
    this.connection = connection;
    this.handler = handler;
  }

  public void start()
  {
    this.running = true;
    new Thread(this).start();
  }

  public void stop()
  {
    this.running = false;
    if (pendingChunks != null)
    {
      pendingChunks.clear();
      pendingChunks = null;
    }
  }

  public boolean isRunning()
  {
    return this.running;
  }

  @Override
  public void run()
  {

    byte[] buffer = new byte[8];
    int bufferLength = buffer.length;

    while (this.running && this.handler != null && endpoint != null && connection != null && pendingChunks != null)
    {
      try
      {
        while (this.running)
        {
          // The 30 ms timeout keeps each read short, and a result of zero or less ends the current
          // frame.
          int receivedLength = this.connection.bulkTransfer(endpoint, buffer, bufferLength, 30);
          if (receivedLength <= 0)
          {
            break;
          }

          // All-zero chunks are skipped only until a frame starts; after that every chunk is kept,
          // zero padding included.
          if (pendingChunks.size() == 0 && !StringUtils.convertBytesToHex(buffer).equals("0000000000000000"))
          {
            pendingChunks.add(StringUtils.convertBytesToHex(buffer));
          }
          else if (pendingChunks.size() > 0)
          {
            pendingChunks.add(StringUtils.convertBytesToHex(buffer));
          }
          Thread.sleep(1);
        }

        if (pendingChunks != null && pendingChunks.size() > 0)
        {
          frameBuffer.setLength(0);

          for (int i = 0; i < pendingChunks.size(); i++)
          {
            frameBuffer.append((String) pendingChunks.get(i));
          }

          String strFrameData = frameBuffer.toString().trim();

          if (strFrameData.startsWith("02"))
          {
            // frame: start byte 0x02, two-byte payload length, then the payload
            int length = Integer.parseInt(strFrameData.substring(2, 4), 16) * 0x100 + Integer.parseInt(strFrameData.substring(4, 6), 16);
            // For example, a frame beginning 020003 gives length 0x00*0x100+0x03 = 3, needs at
            // least (3+4)*2 = 14 hex characters, and takes substring(6, 12) as the three payload
            // bytes after the header.
            if (strFrameData.length() < (length + 4) * 2)
            {
              Log.d(logTag, "length error," + strFrameData);
            }
            else
            {
              if (this.handler.isShowLog())
              {
                Log.d(logTag, strFrameData);
              }
              String data = strFrameData.substring(6, (length * 2) + 6);
              this.handler.onParseData(data);
            }
          }
          else
          {
            Log.d(logTag, "start error," + strFrameData);
          }
          // Clearing after every frame, valid or rejected, means the next frame starts from an
          // empty list.
          pendingChunks.clear();
        }
      }
      catch (Exception ex)
      {
        // Any exception, including one caused by stop nulling the list mid-frame, is logged, and
        // then the outer loop re-checks its conditions.
        ex.printStackTrace();
        Log.d(logTag, ex.toString());
      }
    }
  }
}
