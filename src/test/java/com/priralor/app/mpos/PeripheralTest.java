/*
 * Robolectric tests that drive the app's peripheral code and check what each path leaves behind:
 * log lines, toasts, bytes in a temporary device file, HTTP requests received by a local dock
 * server, spoken text, started intents and the Bluetooth adapter's state. A test that needs a
 * device file calls deviceFile first, so the class under test writes into a temp directory and
 * builds a fresh singleton. A test that needs the dock calls dock, which also points the dock_url
 * preference at the server, and stopDock shuts the server after every test. Helpers such as
 * onDevice, loginAsMember, open and printed are inherited from AppTest.
 */
package com.priralor.app.mpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;

import com.J001D.controllers.CashboxController;
import com.J001D.controllers.ICcardController;
import com.calvotia.PrintHelper;
import com.calvotia.externalpos_plan.t10.T10usb;
import com.calvotia.paxpasswordkeyboardInterface.kbInf;
import com.dralero.ctmpos.MPOSController;
import com.dralero.ctmpos.MPOSControllerCallback;
import com.priralor.CashDrawerService;
import com.priralor.Digital;
import com.priralor.PaxComm;
import com.priralor.SwiperManager;
import com.priralor.app.mpos.activity.AccountActivity;
import com.sun.net.httpserver.HttpServer;

import gallavo.mpos.util.SharedPreferencesUtils;
import gallavo.mpos.util.Utils;
import gallavo.mpos.widget.PosDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

/** Cash drawer, card readers, scanner dock, speech, customer display, camera, Bluetooth. */
public class PeripheralTest extends AppTest {
    /**
     * Null until a test calls dock; stopDock uses that to skip tests that never started a server.
     */
    private HttpServer dock;
    /**
     * Each request's path and query in arrival order, so a test can assert the exact sequence,
     * e.g. [/cashbox?action=open].
     */
    private final List<String> dockAsked = new ArrayList<>();

    /** The scanner dock, listening on this machine: answers "path?query" with lines; dock_url points at it. */
    private void dock(Function<String, String> answer) throws Exception {
        dock = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        dock.createContext("/", ex -> {
            // getQuery is an empty string when the client sends a bare "?", which is why the
            // scanner test expects "/barcode?" for plain reads.
            String asked = ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery();
            dockAsked.add(asked);
            // The whole reply comes from the test's function, e.g. "cashbox,0"; the length passed
            // to sendResponseHeaders is the UTF-8 byte count, not the char count.
            byte[] body = answer.apply(asked).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange finishes the response so the app's request returns.
            ex.close();
        });
        dock.start();
        // Written after start, so the URL the app reads already has a listening server behind it.
        SharedPreferencesUtils.setSharedPreString("dock_url", "http://127.0.0.1:" + dock.getAddress().getPort());
    }

    @After
    public void stopDock() {
        if (dock != null) {
            // A delay of 0 stops at once and frees the port before the next test.
            dock.stop(0);
        }
    }

    /** Points a device class's fixed device-file path at a temp file and drops its single instance. */
    private static File deviceFile(Class<?> cls, String instance) throws Exception {
        // Neither the file nor its "class" parent is created here, so the device path starts out
        // absent; tests call mkdirs on the parent when they want writes to land.
        File file = new File(Files.createTempDirectory("dev").toFile(), "class/write");
        setStatic(cls, "device", file.getPath());
        // Clearing the singleton field makes the next getInstance build a new object that sees the
        // new path.
        setStatic(cls, instance, null);
        return file;
    }

    /**
     * Writes a private static field by reflection; throws NoSuchFieldException if the class has no
     * field of that name.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void cashDrawerOpensByMoneyBoxOnFirstGenerationAndByDockOnPad() throws Exception {
        // On this model the cash button goes through the money-box path, checked by the first
        // MoneyBoxService log line being "open".
        onDevice("Allwinner-Tablet");
        loginAsMember().findViewById(R.id.btn_kaiban_cash).performClick();
        assertEquals("open", ShadowLog.getLogsForTag("MoneyBoxService").get(0).msg);

        // From here the dock answers every request with "cashbox,0"; on GC1044E openCashBox must
        // send exactly one request to it.
        dock(asked -> "cashbox,0");
        onDevice("GC1044E");
        PrintHelper.openCashBox();
        assertEquals(Collections.singletonList("/cashbox?action=open"), dockAsked);
    }

    @Test
    public void sysfsDrawerRetriesItsDeviceAndGpioCashBoxFindsNone() throws Exception {
        // Three calls pin the sequence: the first runs with no parent directory, the second after
        // mkdirs still leaves the file empty, and only the third writes the single byte 1.
        File dev = deviceFile(CashDrawerService.class, "cashDrawerService");
        CashDrawerService drawer = CashDrawerService.getInstance();
        drawer.openCashDrawer();
        dev.getParentFile().mkdirs();
        drawer.openCashDrawer();
        assertEquals(0, dev.length());
        drawer.openCashDrawer();
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(dev.toPath()));

        // With no device present the controller returns -1, and its second log line (index 1)
        // names the missing device.
        assertEquals(-1, CashboxController.getInstance().CashboxController_Controller());
        assertEquals("CashboxController_Controller_Have_No_Device", ShadowLog.getLogsForTag("CashboxController").get(1).msg);
    }

    @Test
    public void wisePadFoundByBluetoothFailsToConnectSoNoCardIsRead() throws Exception {
        onDevice("lyj");
        // A bonded device named WisePad 2 is what the bind-equipment screen offers as the
        // Bluetooth pad.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice pad = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("WisePad 2");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pad));
        Activity account = open(toHome(), R.id.home_account_layout, AccountActivity.class);
        account.findViewById(R.id.layout_bind_equipment).performClick();
        // Runs the work posted by the bind click before the pad entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.layout_bb_pos).performClick();
        assertEquals("连接pos失败，请保持pos开机并重试", ShadowToast.getTextOfLatestToast());

        ExternalPos pos = EBossssssApp.getInstance().getPos();
        // A one-element array because the lambda cannot assign a local; the assertion shows the
        // callback ran synchronously with true.
        boolean[] keys = new boolean[1];
        pos.updateWorkingKey("MAC", "mcv", "PIN", "pcv", "TRACK", "tcv", ok -> keys[0] = ok);
        assertTrue(keys[0]);
        // Updating working keys succeeds without a connected pad, and the PIN key ends up stored
        // on the app.
        assertEquals("PIN", EBossssssApp.getInstance().getPinKey());
        // A payment dialog for 12.50 then toasts that the card reader is not connected.
        new PosDialog(account, R.style.MyDialog, new BigDecimal("12.50")).show();
        assertEquals("刷卡器未连接", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherReadersReportNoDevice() throws Exception {
        onDevice("Allwinner-Tablet");
        // Starts true so assertFalse proves the callback actually ran and reported false.
        boolean[] connected = {true};
        EBossssssApp.getInstance().getPos().connectDevice(ok -> connected[0] = ok, RuntimeEnvironment.getApplication());
        assertFalse(connected[0]);

        List<String> calls = new ArrayList<>();
        // A dynamic proxy records every callback as method name plus argument list, e.g.
        // onError[1, 设备未连接], without implementing each method.
        MPOSControllerCallback cb = (MPOSControllerCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MPOSControllerCallback.class}, (p, m, a) -> calls.add(m.getName() + Arrays.toString(a)));
        MPOSController mpos = MPOSController.getInstance(RuntimeEnvironment.getApplication());
        mpos.getMPOSVerion(cb);
        mpos.disperseTMK(0, new byte[5], cb);
        // The version request gives error 1 (not connected) and the 5-byte master key gives error
        // 4 (key length), in call order.
        assertEquals(Arrays.asList("onError[1, 设备未连接]", "onError[4, 主密钥长度错误]"), calls);

        T10usb t10 = new T10usb();
        assertFalse(t10.connectDevice(RuntimeEnvironment.getApplication()));
        t10.checkCard((cancel, ok, no, t1, t2, t3, ic, exp, sc, pin) -> calls.add("card " + ok + " " + no));
        // Index 2 is checkCard's callback, after the two MPOS errors: ok false and card number
        // null.
        assertEquals("card false null", calls.get(2));

        assertFalse(PaxComm.getInstance().isDeviceConnected());
        // The asserted failures: kbInf's constructor throws a LinkageError and
        // SwiperManager.getInstance an IOException.
        assertThrows(LinkageError.class, kbInf::new);
        assertThrows(IOException.class, SwiperManager::getInstance);
        // Build.DISPLAY is emptied first; the test only requires ICcardController's constructor to
        // return without throwing.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "");
        new ICcardController();
    }

    @Test
    public void plainPrintOnAModelOfNeitherGenerationGoesToTheBuiltInPrinter() {
        // Without an onDevice call, the text must still show up in the output captured by
        // printed().
        PrintHelper.printString("合单信息\n");
        assertTrue(printed().contains("合单信息"));
    }

    @Test
    public void scannerDockBarcodesAreReadFromDockUrl() throws Exception {
        // One-element array so the dock handler sees later reassignment; the reply is
        // "barcode,<count>" followed by that many codes.
        String[] scanned = {"barcode,2\n6921234567890\n130000000000000001"};
        // Requests containing "reset" get "barcode,0", which resetBarcode returns as 0; all others
        // get the current scanned reply.
        dock(asked -> asked.contains("reset") ? "barcode,0" : scanned[0]);
        Dock d = EBossssssApp.getInstance().getDock();
        assertEquals(0, d.resetBarcode());
        assertArrayEquals(new String[]{"6921234567890", "130000000000000001"}, d.getBarcode());
        scanned[0] = "barcode,0";
        // A count of 0 makes getBarcode return null, not an empty array.
        assertNull(d.getBarcode());
        // The reset sends reset=1 and each read sends an empty query.
        assertEquals(Arrays.asList("/barcode?reset=1", "/barcode?", "/barcode?"), dockAsked);
    }

    @Test
    public void ttsSpeaksOnceChineseIsAvailable() {
        MyTTS tts = EBossssssApp.getInstance().getMyTTS();
        // The engine built by getMyTTS is the last TextToSpeech instance Robolectric saw.
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        tts.speak("请取餐");
        // Before onInit succeeds, speak produces no spoken text.
        assertNull(shadowOf(engine).getLastSpokenText());
        // Chinese must be reported available before the success callback; after that the same
        // speak call is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        tts.speak("请取餐");
        assertEquals("请取餐", shadowOf(engine).getLastSpokenText());
    }

    @Test
    public void customerDisplayWritesTextAndClearsAndStaysOffWithoutDevice() throws Exception {
        File dev = deviceFile(Digital.class, "digital");
        dev.getParentFile().mkdirs();
        Digital.getInstance().display("12.50");
        Digital.getInstance().clear();
        // display writes "12.50" and clear appends four 0xff bytes; ISO-8859-1 maps each byte to
        // one char, so the round trip is exact.
        byte[] ff = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};
        assertArrayEquals(("12.50" + new String(ff, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1),
                Files.readAllBytes(dev.toPath()));

        File none = deviceFile(Digital.class, "digital");
        // This instance is built before its directory exists; creating the directory afterwards
        // still leaves display writing nothing.
        Digital display = Digital.getInstance();
        none.getParentFile().mkdirs();
        display.display("12.50");
        assertFalse(none.exists());
    }

    /** Android's media scanner: below SDK 30 a file:// photo target is handed to it for a content:// one. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void cameraTakesIdCardPhotoOrPicksFromGallery() {
        // Must be registered before the activity runs so the photo-target lookup reaches this
        // provider.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        toHome();
        // The latest dialog's verify button leads to AccountActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_verify).performClick();
        Activity account = follow(AccountActivity.class);
        // With a camera present, uploading the ID card starts an image-capture intent and
        // getDataUri(null, 3) gives a .jpg path.
        shadowOf(account.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        account.findViewById(R.id.upload_id_card_layout).performClick();
        Intent photo = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        assertTrue(Utils.getDataUri(null, 3).getPath().endsWith(".jpg"));

        // Without a camera the same click starts ACTION_PICK for the gallery, and getDataUri(null,
        // 3) returns null.
        shadowOf(account.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        account.findViewById(R.id.upload_id_card_layout).performClick();
        assertEquals(Intent.ACTION_PICK, nextStarted().getAction());
        assertNull(Utils.getDataUri(null, 3));
    }

    @Test
    public void bluetoothStateCheckTurnsItOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A disabled adapter makes the first check return false and turns Bluetooth on, so the
        // second check returns true.
        shadowOf(adapter).setEnabled(false);
        assertFalse(Utils.checkBluetoothState());
        assertTrue(adapter.isEnabled());
        assertTrue(Utils.checkBluetoothState());
        // When Bluetooth is unsupported the check returns false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertFalse(Utils.checkBluetoothState());
    }
}
