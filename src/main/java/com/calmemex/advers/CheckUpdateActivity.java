/*
 * Builds a list of flashable entries for the connected device and, on demand, loads the chosen
 * binary or bitmap set into the working buffer PicMemory and streams it as 20-byte frames through
 * Terminal.sendArray. Replies arrive as int arrays inside broadcasts. The receiver from
 * setBroadcast turns them into volatile fields such as isPacketOk, lastPacket, needAddress and
 * bitmap, which the upload threads poll in timed busy-wait loops. onStart and onStop toggle the
 * static isAction flag that most of those waits also check. A 100 ms timer copies updateProgress
 * into the seek bar, and onCreate's list branch must run first because it allocates the buffers
 * and registers the receiver.
 */
package com.calmemex.advers;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CheckUpdateActivity extends AppCompatActivity {
    /**
     * Set by onStart and cleared by onStop. Worker threads read it in most of their wait and send
     * loops, so hiding the screen ends those waits early and stops the firmware senders. Because
     * it is static, every instance of this screen shares the one flag.
     */
    public static volatile boolean isAction = false;
    BroadcastReceiver broad_rec;
    private static final String TAG = "CheckUpdateActivity";
    private static final String TITLE = "catname";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String TIME = "time";
    /**
     * Action of the broadcasts that setBroadcast listens for; reply arrays, firmware JSON chunks
     * and the modem version reach this screen only through intents carrying this action.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.CheckUpdateActivity";
    /**
     * Request code and permission list used only by verifyStoragePermissions when it asks for
     * external storage access.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Comes from the type_device extra. Values 2 and 4 make downloadFirmware enter the bootloader
     * through Terminal.setCommandBoot instead of a raw frame, and make the firmware senders wait
     * for a status reply after their closing frames.
     */
    int typeDevice;
    int deviceType;
    int typeFirmwareDevice;
    int pointOnServer;
    int pointOnServerMax = 1000;
    int SERVER_MAX = 100;
    /**
     * Last progress value the setHandler timer pushed to the seek bar; it only rises, except that
     * updateProgress falling back to 0 resets it.
     */
    int posUpdateProgress;
    /**
     * 256 KiB working buffer shared by every upload path. Firmware binaries are copied in at
     * startAddr, readBmp and readBmpFile overwrite it from offset 0 with a whole BMP file, and
     * sendByte answers device reads from it. onCreate and onClickUpdate refill it with 0xFF so any
     * byte a loaded file doesn't cover reads as 0xFF.
     */
    private byte[] PicMemory;
    /**
     * Pixels of the current image after reordering into red, green, blue triples, column by
     * column; 512 KiB holds at most 174762 pixels of one image.
     */
    private byte[] imageMemory;
    /**
     * Output buffer of the image compressors: value and count pairs in downloadImagesSimple, or
     * the palette followed by every compressed image in downloadImagesWithCompression, whose 0xC5
     * frames are cut from it.
     */
    private byte[] dataMemory;
    /**
     * Offset in PicMemory where the loaded binary starts. -1 means nothing has been loaded, which
     * the firmware senders report as a file that couldn't be opened. onClickUpdate sets it from
     * the chosen entry before readBin runs.
     */
    private int startAddr = -1;
    /**
     * After readBin this is one past the last loaded byte, so endAddr - startAddr is the length
     * used in the erase command, the progress percentage and the CRC range. addInfo raises it by
     * 27; downloadOneDataLine instead keeps the highest written address here.
     */
    private int endAddr;
    /**
     * Upper address bits from the last type 04 record seen by downloadOneDataLine, added to the
     * 16-bit address of every later data record.
     */
    private int High_Addr;
    Uri uriFile;
    int test_count;
    /**
     * CRC-16 computed by calcCrc and copied into the header written by addInfo, so calcCrc has to
     * run before addInfo.
     */
    int crcMain;
    /**
     * Status flags that viewUpdateInfo copies from a 0xA8 status reply: isCrcOk from byte 7 and
     * isDownloadFalse from byte 8. The firmware senders read them after their final status query
     * to choose the message they show.
     */
    public volatile boolean isCrcOk;
    public volatile boolean isDownloadFalse;
    public volatile int isClearMemoryMain;
    public byte shortCrc;
    String versionPanel;
    String versionHeater;
    /**
     * Last version_modem string seen by the receiver. downloadModem's timer reads it as a page
     * counter when it has no dot and as a finished version when it has one. Every broadcast with
     * extras overwrites it, so a broadcast without the key sets it to null, which the timer skips.
     */
    String versionModem;
    /**
     * Bootloader version from byte 13 of a status reply: the high nibble goes to
     * versionBootloaderA, the low nibble to versionBootloaderB, and the string joins them with a
     * dot, so 0xF3 gives 15, 3 and 15.3. It stays null until the first status reply arrives, which
     * viewUpdateInfo checks before rebuilding the list.
     */
    String versionBootloader;
    int versionBootloaderA;
    int versionBootloaderB;
    /**
     * Command byte of the latest acknowledgement: byte 14 of a status reply, or 0xC8 when a 0xC8
     * reply arrives. Senders set it to -1 before a wait so that an older value can't end the wait.
     */
    public volatile int lastPacket;
    /**
     * Set true by the receiver on every 0xA5, 0xA8 or 0xC8 reply and cleared by senders just
     * before a wait, so a true value means some reply arrived after the clear.
     */
    public volatile boolean isPacketOk;
    /**
     * Offset the device wants the sender to move to. -1 means no request, and for the window
     * senders it also means the transfer is finished, since a reported 0xFFFFFF becomes -1.
     * downloadFirmwareSimple parks it at -2 while asking for the missing-data report, so it can
     * tell whether any reply came.
     */
    public volatile int needAddress;
    /**
     * The 15 bytes from the last 0xC8 reply, 120 bits in all, one per 15-byte packet of the
     * 1800-byte window that starts at needAddress. The window senders resend every packet whose
     * bit is 0.
     */
    public int[] bitmap = new int[15];
    Timer mTimer;
    Timer modemTimer;
    Resources res;
    TextView text_updateInfo;
    TextView text_updateInfo1;
    TextView text_updateInfo2;
    TextView text_updateInfo3;
    SeekBar seek_updateInfo;
    SimpleAdapter adapterListPanel;
    ArrayList<String> listFirmwarePanel = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> arrayListPanel = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> arrayListHeater = new ArrayList<>();
    /**
     * Index into listFirmwares of the entry picked in the list. The senders read the counter, CRC
     * range and header flag through it, so a list rebuilt during an upload changes what they read.
     */
    int positionListFirmwares;
    MysqlActivity mysql_activity = null;
    int[] version = {0,0,0,0};
    ArrayList<ListFirmwares> listFirmwares = new ArrayList<>();
    /**
     * Selected list row plus one, so 0 means nothing chosen yet. onClickUpdate refuses to start
     * while it is 0, and viewUpdateInfo only rebuilds the list while it is still 0.
     */
    int filePostionSelected;
    /**
     * Percentage from 0 to 100 written by whichever worker is running and read by the setHandler
     * timer. Writing 0 resets the bar, since the timer otherwise only moves it forward.
     */
    int updateProgress;
    /**
     * Phase of the modem update in downloadModem: 0 while waiting for page counts, 1 once a
     * numeric page has been seen, 2 when the update is counted as finished.
     */
    int stateModem;
    BroadcastReceiver br;

    /**
     * Request and reply slots for downloadFirmwareOnServer. serverName is the firmware asked for;
     * the receiver fills serverLine, serverQuantity and serverData from a matching JSON chunk and
     * then sets serverResult, which the fetching thread polls.
     */
    String serverName;
    int serverLine;
    int serverQuantity;
    String serverData;
    volatile int serverResult;

    // ресурсы
    final int IMAGES_50[] = new int[] {
            R.raw.ch_im_0,   R.raw.ch_im_1,   R.raw.ch_im_2,   R.raw.ch_im_3,   R.raw.ch_im_4,   R.raw.ch_im_5,   R.raw.ch_im_6,   R.raw.ch_im_7,   R.raw.ch_im_8,   R.raw.ch_im_9,
            R.raw.ch_im_10,  R.raw.ch_im_11,  R.raw.ch_im_12,  R.raw.ch_im_13,  R.raw.ch_im_14,  R.raw.ch_im_15,  R.raw.ch_im_16,  R.raw.ch_im_17,  R.raw.ch_im_18,  R.raw.ch_im_19,
            R.raw.ch_im_20,  R.raw.ch_im_21,  R.raw.ch_im_22,  R.raw.ch_im_23,  R.raw.ch_im_24,  R.raw.ch_im_25,  R.raw.ch_im_26,  R.raw.ch_im_27,  R.raw.ch_im_28,  R.raw.ch_im_29,
            R.raw.ch_im_30,  R.raw.ch_im_31,  R.raw.ch_im_32,  R.raw.ch_im_33,  R.raw.ch_im_34,  R.raw.ch_im_35,  R.raw.ch_im_36,  R.raw.ch_im_37,  R.raw.ch_im_38,  R.raw.ch_im_39,
            R.raw.ch_im_40,  R.raw.ch_im_41,  R.raw.ch_im_42,  R.raw.ch_im_43,  R.raw.ch_im_44,  R.raw.ch_im_45,  R.raw.ch_im_46,  R.raw.ch_im_47,  R.raw.ch_im_48,  R.raw.ch_im_49,
            R.raw.ch_im_50,  R.raw.ch_im_51,  R.raw.ch_im_52,  R.raw.ch_im_53,  R.raw.ch_im_54,  R.raw.ch_im_55,  R.raw.ch_im_56,  R.raw.ch_im_57,  R.raw.ch_im_58,  R.raw.ch_im_59,
            R.raw.ch_im_60,  R.raw.ch_im_61,  R.raw.ch_im_62,  R.raw.ch_im_63,  R.raw.ch_im_64,  R.raw.ch_im_65,  R.raw.ch_im_66,  R.raw.ch_im_67,  R.raw.ch_im_68,  R.raw.ch_im_69,
            R.raw.ch_im_70,  R.raw.ch_im_71,  R.raw.ch_im_72,  R.raw.ch_im_73,  R.raw.ch_im_74,  R.raw.ch_im_75,  R.raw.ch_im_76,  R.raw.ch_im_77,  R.raw.ch_im_78,  R.raw.ch_im_79,
            R.raw.ch_im_80,  R.raw.ch_im_81,  R.raw.ch_im_82,  R.raw.ch_im_83,  R.raw.ch_im_84,  R.raw.ch_im_85,  R.raw.ch_im_86,  R.raw.ch_im_87,  R.raw.ch_im_88,  R.raw.ch_im_89,
            R.raw.ch_im_90,  R.raw.ch_im_91,  R.raw.ch_im_92,  R.raw.ch_im_93,  R.raw.ch_im_94,  R.raw.ch_im_95,  R.raw.ch_im_96,  R.raw.ch_im_97,  R.raw.ch_im_98,  R.raw.ch_im_99,
            R.raw.ch_im_100, R.raw.ch_im_101, R.raw.ch_im_102, R.raw.ch_im_103, R.raw.ch_im_104, R.raw.ch_im_105, R.raw.ch_im_106, R.raw.ch_im_107, R.raw.ch_im_108, R.raw.ch_im_109,
            R.raw.ch_im_110, R.raw.ch_im_111, R.raw.ch_im_112, R.raw.ch_im_113, R.raw.ch_im_114, R.raw.ch_im_115, R.raw.ch_im_116, R.raw.ch_im_117, R.raw.ch_im_118, R.raw.ch_im_119,
            R.raw.ch_im_120, R.raw.ch_im_121, R.raw.ch_im_122, R.raw.ch_im_123, R.raw.ch_im_124, R.raw.ch_im_125, R.raw.ch_im_126, R.raw.ch_im_127, R.raw.ch_im_128, R.raw.ch_im_129,
            R.raw.ch_im_130, R.raw.ch_im_131, R.raw.ch_im_132, R.raw.ch_im_133, R.raw.ch_im_134, R.raw.ch_im_135, R.raw.ch_im_136, R.raw.ch_im_137, R.raw.ch_im_138
    };
    /**
     * Bundled image set chosen when the entry's fileName is -9. As with the other sets, the array
     * order is the upload order, and in the simple path the position in the array is the image
     * number sent in each 0xB7 header.
     */
    final int IMAGES_MAZ[] = new int[] {
            R.raw.maz_im_0,      R.raw.maz_im_1,   R.raw.maz_im_2,    R.raw.maz_im_3,     R.raw.maz_im_4,    R.raw.maz_im_5,     R.raw.maz_im_6,      R.raw.maz_im_7,    R.raw.maz_im_8,       R.raw.maz_im_9,
            R.raw.maz_im_10,     R.raw.maz_im_11,  R.raw.maz_im_12,   R.raw.maz_im_13,    R.raw.maz_im_14,   R.raw.maz_im_15,    R.raw.maz_im_16,     R.raw.maz_im_17,   R.raw.maz_im_18,      R.raw.maz_im_19,
            R.raw.maz_im_20,     R.raw.maz_im_21,  R.raw.maz_im_22,   R.raw.maz_im_23,    R.raw.maz_im_24,   R.raw.maz_im_25,    R.raw.maz_im_26,     R.raw.maz_im_27,   R.raw.maz_im_28,      R.raw.maz_im_29,
            R.raw.maz_im_30,     R.raw.maz_im_31,  R.raw.maz_im_32,   R.raw.maz_im_33,    R.raw.maz_im_34,   R.raw.maz_im_35,    R.raw.maz_im_36,     R.raw.maz_im_37,   R.raw.maz_im_38,      R.raw.maz_im_39,
            R.raw.maz_im_40,     R.raw.maz_im_41,  R.raw.maz_im_42,   R.raw.maz_im_43,    R.raw.maz_im_44,   R.raw.maz_im_45,    R.raw.maz_im_46,     R.raw.maz_im_47,   R.raw.maz_im_48,      R.raw.maz_im_49,
            R.raw.maz_im_50,     R.raw.maz_im_51,  R.raw.maz_im_52,   R.raw.maz_im_53,    R.raw.maz_im_54,   R.raw.maz_im_55,    R.raw.maz_im_56,     R.raw.maz_im_57,   R.raw.maz_im_58,      R.raw.maz_im_59,
            R.raw.maz_im_60,     R.raw.maz_im_61,  R.raw.maz_im_62,   R.raw.maz_im_63,    R.raw.maz_im_64,   R.raw.maz_im_65,    R.raw.maz_im_66,     R.raw.maz_im_67,   R.raw.maz_im_68,      R.raw.maz_im_69,
            R.raw.maz_im_70,     R.raw.maz_im_71,  R.raw.maz_im_72,   R.raw.maz_im_73,    R.raw.maz_im_74,   R.raw.maz_im_75,    R.raw.maz_im_76,     R.raw.maz_im_77,   R.raw.maz_im_78,      R.raw.maz_im_79,
            R.raw.maz_im_80,     R.raw.maz_im_81,  R.raw.maz_im_82,   R.raw.maz_im_83,    R.raw.maz_im_84,   R.raw.maz_im_85,    R.raw.maz_im_86,     R.raw.maz_im_87,   R.raw.maz_im_88,      R.raw.maz_im_89,
            R.raw.maz_im_90,     R.raw.maz_im_91,  R.raw.maz_im_92,   R.raw.maz_im_93,    R.raw.maz_im_94,   R.raw.maz_im_95,    R.raw.maz_im_96,     R.raw.maz_im_97,   R.raw.maz_im_98,      R.raw.maz_im_99,
            R.raw.maz_im_100,    R.raw.maz_im_101, R.raw.maz_im_102,  R.raw.maz_im_103,   R.raw.maz_im_104,  R.raw.maz_im_105,   R.raw.maz_im_106,    R.raw.maz_im_107,  R.raw.maz_im_108,     R.raw.maz_im_109,
            R.raw.maz_im_110,    R.raw.maz_im_111, R.raw.maz_im_112,  R.raw.maz_im_113,   R.raw.maz_im_114,  R.raw.maz_im_115,   R.raw.maz_im_116,    R.raw.maz_im_117,  R.raw.maz_im_118,     R.raw.maz_im_119,
            R.raw.maz_im_120,    R.raw.maz_im_121, R.raw.maz_im_122,  R.raw.maz_im_123,   R.raw.maz_im_124,  R.raw.maz_im_125,   R.raw.maz_im_126,    R.raw.maz_im_127,  R.raw.maz_im_128,     R.raw.maz_im_129,
                    R.raw.gz_im_120,  R.raw.maz_im_130
    };
    /**
     * Image set chosen in onClickUpdate when the entry's fileName is -4.
     */
    final int IMAGES_4[] = new int[] {
            R.raw.bt_im_0,   R.raw.bt_im_1,   R.raw.bt_im_2,   R.raw.bt_im_3,   R.raw.bt_im_4,   R.raw.bt_im_5,   R.raw.bt_im_6,   R.raw.bt_im_7,   R.raw.bt_im_8,   R.raw.bt_im_9,
            R.raw.bt_im_10,  R.raw.bt_im_11,  R.raw.bt_im_12,  R.raw.bt_im_13,  R.raw.bt_im_14,  R.raw.bt_im_15,  R.raw.bt_im_16,  R.raw.bt_im_17,  R.raw.bt_im_18,  R.raw.bt_im_19,
            R.raw.bt_im_20,  R.raw.bt_im_21,  R.raw.bt_im_22,  R.raw.bt_im_23,  R.raw.bt_im_24,  R.raw.bt_im_25,  R.raw.bt_im_26,  R.raw.bt_im_27,  R.raw.bt_im_28,  R.raw.bt_im_29,
            R.raw.bt_im_30,  R.raw.bt_im_31,  R.raw.bt_im_32,  R.raw.bt_im_33,  R.raw.bt_im_34,  R.raw.bt_im_35,  R.raw.bt_im_36,  R.raw.bt_im_37,  R.raw.bt_im_38,  R.raw.bt_im_39,
            R.raw.bt_im_40,  R.raw.bt_im_41,  R.raw.bt_im_42,  R.raw.bt_im_43,  R.raw.bt_im_44,  R.raw.bt_im_45,  R.raw.bt_im_46,  R.raw.bt_im_47,  R.raw.bt_im_48,  R.raw.bt_im_49,
            R.raw.bt_im_50,  R.raw.bt_im_51,  R.raw.bt_im_52,  R.raw.bt_im_53,  R.raw.bt_im_54,  R.raw.bt_im_55,  R.raw.bt_im_56,  R.raw.bt_im_57,  R.raw.bt_im_58,  R.raw.gz_im_59,
            R.raw.bt_im_60,  R.raw.bt_im_61,  R.raw.bt_im_62,  R.raw.bt_im_63,  R.raw.bt_im_64,  R.raw.bt_im_65,  R.raw.bt_im_66,  R.raw.bt_im_67,  R.raw.bt_im_68,  R.raw.bt_im_69,
            R.raw.bt_im_70,  R.raw.bt_im_71,  R.raw.bt_im_72,  R.raw.bt_im_73,  R.raw.bt_im_74,  R.raw.bt_im_75,  R.raw.bt_im_76,  R.raw.bt_im_77,  R.raw.bt_im_78,  R.raw.bt_im_79,
            R.raw.bt_im_80,  R.raw.bt_im_81,  R.raw.bt_im_82,  R.raw.bt_im_83,  R.raw.bt_im_84,  R.raw.bt_im_85,  R.raw.bt_im_86,  R.raw.bt_im_87,  R.raw.bt_im_88,  R.raw.bt_im_89,
            R.raw.bt_im_90,  R.raw.bt_im_91,  R.raw.bt_im_92,  R.raw.bt_im_93,  R.raw.bt_im_94,  R.raw.bt_im_95,  R.raw.bt_im_96,  R.raw.bt_im_97,  R.raw.bt_im_98,  R.raw.bt_im_99,
            R.raw.bt_im_100, R.raw.bt_im_101, R.raw.bt_im_102, R.raw.bt_im_103, R.raw.bt_im_104, R.raw.bt_im_105, R.raw.bt_im_106, R.raw.bt_im_107, R.raw.bt_im_108, R.raw.bt_im_109,
            R.raw.bt_im_110, R.raw.bt_im_111, R.raw.bt_im_112, R.raw.bt_im_113, R.raw.bt_im_114, R.raw.bt_im_115, R.raw.bt_im_116, R.raw.bt_im_117, R.raw.bt_im_118, R.raw.bt_im_119,
            R.raw.kr_im_120, R.raw.kr_im_121, R.raw.kr_im_122, R.raw.kr_im_123, R.raw.kr_im_124, R.raw.kr_im_125, R.raw.kr_im_126, R.raw.kr_im_127, R.raw.kr_im_128, R.raw.kr_im_129,
            R.raw.gz_im_120, R.raw.gz_im_121, R.raw.gz_im_122, R.raw.bt_im_120
        };
    /**
     * Image set chosen when the entry's fileName is -3.
     */
    final int IMAGES_3[] = new int[] {
            R.raw.bt_im_0,   R.raw.bt_im_1,   R.raw.bt_im_2,   R.raw.bt_im_3,   R.raw.bt_im_4,   R.raw.bt_im_5,   R.raw.bt_im_6,   R.raw.bt_im_7,   R.raw.bt_im_8,   R.raw.bt_im_9,
            R.raw.bt_im_10,  R.raw.bt_im_11,  R.raw.bt_im_12,  R.raw.bt_im_13,  R.raw.bt_im_14,  R.raw.bt_im_15,  R.raw.bt_im_16,  R.raw.bt_im_17,  R.raw.bt_im_18,  R.raw.bt_im_19,
            R.raw.bt_im_20,  R.raw.bt_im_21,  R.raw.bt_im_22,  R.raw.bt_im_23,  R.raw.bt_im_24,  R.raw.bt_im_25,  R.raw.bt_im_26,  R.raw.bt_im_27,  R.raw.bt_im_28,  R.raw.bt_im_29,
            R.raw.bt_im_30,  R.raw.bt_im_31,  R.raw.bt_im_32,  R.raw.bt_im_33,  R.raw.bt_im_34,  R.raw.bt_im_35,  R.raw.bt_im_36,  R.raw.bt_im_37,  R.raw.bt_im_38,  R.raw.bt_im_39,
            R.raw.bt_im_40,  R.raw.bt_im_41,  R.raw.bt_im_42,  R.raw.bt_im_43,  R.raw.bt_im_44,  R.raw.bt_im_45,  R.raw.bt_im_46,  R.raw.bt_im_47,  R.raw.bt_im_48,  R.raw.bt_im_49,
            R.raw.bt_im_50,  R.raw.bt_im_51,  R.raw.bt_im_52,  R.raw.bt_im_53,  R.raw.bt_im_54,  R.raw.bt_im_55,  R.raw.bt_im_56,  R.raw.bt_im_57,  R.raw.bt_im_58,  R.raw.gz_im_59,
            R.raw.bt_im_60,  R.raw.bt_im_61,  R.raw.bt_im_62,  R.raw.bt_im_63,  R.raw.bt_im_64,  R.raw.bt_im_65,  R.raw.bt_im_66,  R.raw.bt_im_67,  R.raw.bt_im_68,  R.raw.bt_im_69,
            R.raw.bt_im_70,  R.raw.bt_im_71,  R.raw.bt_im_72,  R.raw.bt_im_73,  R.raw.bt_im_74,  R.raw.bt_im_75,  R.raw.bt_im_76,  R.raw.bt_im_77,  R.raw.bt_im_78,  R.raw.bt_im_79,
            R.raw.bt_im_80,  R.raw.bt_im_81,  R.raw.bt_im_82,  R.raw.bt_im_83,  R.raw.bt_im_84,  R.raw.bt_im_85,  R.raw.bt_im_86,  R.raw.bt_im_87,  R.raw.bt_im_88,  R.raw.bt_im_89,
            R.raw.bt_im_90,  R.raw.bt_im_91,  R.raw.bt_im_92,  R.raw.bt_im_93,  R.raw.bt_im_94,  R.raw.bt_im_95,  R.raw.bt_im_96,  R.raw.bt_im_97,  R.raw.bt_im_98,  R.raw.bt_im_99,
            R.raw.bt_im_100, R.raw.bt_im_101, R.raw.bt_im_102, R.raw.bt_im_103, R.raw.bt_im_104, R.raw.bt_im_105, R.raw.bt_im_106, R.raw.bt_im_107, R.raw.bt_im_108, R.raw.bt_im_109,
            R.raw.bt_im_110, R.raw.bt_im_111, R.raw.bt_im_112, R.raw.bt_im_113, R.raw.bt_im_114, R.raw.bt_im_115, R.raw.bt_im_116, R.raw.bt_im_117, R.raw.bt_im_118, R.raw.bt_im_119,
            R.raw.gz_im_120, R.raw.gz_im_121, R.raw.gz_im_122, R.raw.gz_im_123
        };
    /**
     * Image set chosen for fileName 0 and -1, and the starting value of IMAGES.
     */
    final int IMAGES_2[] = new int[] {
            R.raw.gd_im_0,   R.raw.gd_im_1,   R.raw.gd_im_2,   R.raw.gd_im_3,   R.raw.gd_im_4,   R.raw.gd_im_5,   R.raw.gd_im_6,   R.raw.gd_im_7,   R.raw.gd_im_8,   R.raw.gd_im_9,
            R.raw.gd_im_10,  R.raw.gd_im_11,  R.raw.gd_im_12,  R.raw.gd_im_13,  R.raw.gd_im_14,  R.raw.gd_im_15,  R.raw.gd_im_16,  R.raw.gd_im_17,  R.raw.gd_im_18,  R.raw.gd_im_19,
            R.raw.gd_im_20,  R.raw.gd_im_21,  R.raw.gd_im_22,  R.raw.gd_im_23,  R.raw.gd_im_24,  R.raw.gd_im_25,  R.raw.gd_im_26,  R.raw.gd_im_27,  R.raw.gd_im_28,  R.raw.gd_im_29,
            R.raw.gd_im_30,  R.raw.gd_im_31,  R.raw.gd_im_32,  R.raw.gd_im_33,  R.raw.gd_im_34,  R.raw.gd_im_35,  R.raw.gd_im_36,  R.raw.gd_im_37,  R.raw.gd_im_38,  R.raw.gd_im_39,
            R.raw.gd_im_40,  R.raw.gd_im_41,  R.raw.gd_im_42,  R.raw.gd_im_43,  R.raw.gd_im_44,  R.raw.gd_im_45,  R.raw.gd_im_46,  R.raw.gd_im_47,  R.raw.gd_im_48,  R.raw.gd_im_49,
            R.raw.gd_im_50,  R.raw.gd_im_51,  R.raw.gd_im_52,  R.raw.gd_im_53,  R.raw.gd_im_54,  R.raw.gd_im_55,  R.raw.gd_im_56,  R.raw.gd_im_57,  R.raw.gd_im_58,  R.raw.gd_im_59,
            R.raw.gd_im_60,  R.raw.gd_im_61,  R.raw.gd_im_62,  R.raw.gd_im_63,  R.raw.gd_im_64,  R.raw.gd_im_65,  R.raw.gd_im_66,  R.raw.gd_im_67,  R.raw.gd_im_68,  R.raw.gd_im_69,
            R.raw.gd_im_70,  R.raw.gd_im_71,  R.raw.gd_im_72,  R.raw.gd_im_73,  R.raw.gd_im_74,  R.raw.gd_im_75,  R.raw.gd_im_76,  R.raw.gd_im_77,  R.raw.gd_im_78,  R.raw.gd_im_79,
            R.raw.gd_im_80,  R.raw.gd_im_81,  R.raw.gd_im_82,  R.raw.gd_im_83,  R.raw.gd_im_84,  R.raw.gd_im_85,  R.raw.gd_im_86,  R.raw.gd_im_87,  R.raw.gd_im_88,  R.raw.gd_im_89,
            R.raw.gd_im_90,  R.raw.gd_im_91,  R.raw.gd_im_92,  R.raw.gd_im_93,  R.raw.gd_im_94,  R.raw.gd_im_95,  R.raw.gd_im_96,  R.raw.gd_im_97,  R.raw.gd_im_98,  R.raw.gd_im_99,
            R.raw.gd_im_100, R.raw.gd_im_101, R.raw.gd_im_102, R.raw.gd_im_103, R.raw.gd_im_104, R.raw.gd_im_105, R.raw.gd_im_106, R.raw.gd_im_107, R.raw.gd_im_108, R.raw.gd_im_109,
            R.raw.gd_im_110, R.raw.gd_im_111, R.raw.gd_im_112, R.raw.gd_im_113, R.raw.gd_im_114, R.raw.gd_im_115, R.raw.gd_im_116, R.raw.gd_im_117, R.raw.gd_im_118, R.raw.gd_im_119
    };
    final int IMAGES_1[] = new int[] {
            R.raw.st_im_0,   R.raw.gd_im_1,  R.raw.st_im_2,   R.raw.st_im_3,   R.raw.st_im_4,   R.raw.st_im_5,   R.raw.st_im_6,  R.raw.st_im_7,  R.raw.st_im_8,  R.raw.st_im_9,
            R.raw.st_im_10,  R.raw.st_im_11,  R.raw.st_im_12,  R.raw.st_im_13,  R.raw.st_im_14,  R.raw.st_im_15,  R.raw.st_im_16,  R.raw.st_im_17,  R.raw.st_im_18,  R.raw.st_im_19,
            R.raw.st_im_20,  R.raw.st_im_21,  R.raw.st_im_22,  R.raw.st_im_23,  R.raw.st_im_24,  R.raw.st_im_25,  R.raw.st_im_26,  R.raw.st_im_27,  R.raw.st_im_28,  R.raw.st_im_29,
            R.raw.st_im_30,  R.raw.st_im_31,  R.raw.st_im_32,  R.raw.st_im_33,  R.raw.st_im_34,  R.raw.st_im_35,  R.raw.st_im_36,  R.raw.st_im_37,  R.raw.st_im_38,  R.raw.st_im_39,
            R.raw.st_im_40,  R.raw.st_im_41,  R.raw.st_im_42,  R.raw.st_im_43,  R.raw.st_im_44,  R.raw.st_im_45,  R.raw.st_im_46,  R.raw.st_im_47,  R.raw.st_im_48,  R.raw.st_im_49,
            R.raw.st_im_50,  R.raw.st_im_51,  R.raw.st_im_52,  R.raw.st_im_53,  R.raw.st_im_54,  R.raw.st_im_55,  R.raw.st_im_56,  R.raw.st_im_57,  R.raw.st_im_58,  R.raw.st_im_59,
            R.raw.st_im_60,  R.raw.st_im_61,  R.raw.st_im_62,  R.raw.st_im_63,  R.raw.st_im_64,  R.raw.st_im_65,  R.raw.st_im_66,  R.raw.st_im_67,  R.raw.st_im_68,  R.raw.st_im_69,
            R.raw.st_im_70,  R.raw.st_im_71,  R.raw.st_im_72,  R.raw.st_im_73,  R.raw.st_im_74,  R.raw.st_im_75,  R.raw.st_im_76,  R.raw.st_im_77,  R.raw.st_im_78,  R.raw.st_im_79,
            R.raw.st_im_80,  R.raw.st_im_81,  R.raw.st_im_82,  R.raw.st_im_83,  R.raw.st_im_84,  R.raw.st_im_85,  R.raw.st_im_86,  R.raw.st_im_87,  R.raw.st_im_88,  R.raw.st_im_89,
            R.raw.st_im_90
    };
    /**
     * The set the image uploaders read; onClickUpdate points it at one of the arrays above just
     * before it calls downloadImages.
     */
    int IMAGES[] = IMAGES_2;

    /**
     * Works in two modes. When the intent carries an rx_update_array, the array goes to setUpdate
     * and the screen closes at once with no UI built. Otherwise the full screen is built. The
     * buffers, the receiver and the progress timer exist only in the second mode, so every upload
     * method depends on it having run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras can be absent; then ed stays null and the full screen is built with typeDevice 0
        // and no panel or heater versions.
        Bundle extras = getIntent().getExtras();
        int[] ed = null;
        if (extras != null) {
            ed = extras.getIntArray("rx_update_array");
            typeDevice = extras.getInt("type_device");
            versionPanel = extras.getString("version_panel");
            versionHeater = extras.getString("version_heater");
        }
        // The list branch hides the action bar, paints the status and navigation bars black and
        // locks portrait orientation before the layout is inflated; requireNonNull throws if the
        // theme has no action bar.
        if (ed == null) {
            Objects.requireNonNull(getSupportActionBar()).hide();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            setContentView(R.layout.activity_check_update);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // The reply receiver is registered before any upload can start, so no reply sent
            // during an upload is missed.
            setBroadcast();

            // Fills the image with 0xFF so addresses the binary doesn't cover, and the padding
            // read past its end by the 15- and 16-byte frames, go out as 0xFF.
            PicMemory = new byte[1024 * 256];
            for (int i = 0; i < 1024 * 256; i++) {
                PicMemory[i] = (byte) 0xFF;
            }
            // Buffers sized for the largest reordered image (512 KiB) and for the compressed
            // output of a whole set (2 MiB); both are reused by every upload.
            imageMemory = new byte[1024 * 512];
            dataMemory = new byte[1024 * 1024 * 2];
            adapterListPanel = null;

            text_updateInfo1 = findViewById(R.id.text_updateInfo1);
            text_updateInfo2 = findViewById(R.id.text_updateInfo2);
            text_updateInfo3 = findViewById(R.id.text_updateInfo3);
            text_updateInfo = findViewById(R.id.text_updateInfo);
            seek_updateInfo = findViewById(R.id.seek_updateInfo);
            // The progress timer starts here and keeps running until onDestroy; it only updates
            // the screen while isAction is true.
            setHandler();
            checkFile();
            // versionBootloader is normally still null here, so this first list depends only on
            // versionPanel. viewUpdateInfo builds the list again when the first status reply
            // brings the bootloader version.
            listFile();
            viewListPanel();    // вывод списка прошивок
        }
        else {
            // This mode only hands the array on and closes; none of the fields used by the upload
            // methods are set up.
            setUpdate(ed);
            this.finish();
        }
    }

    /**
     * Starts a 100 ms timer that, while the screen is visible, shows the connection state and
     * pushes updateProgress to the seek bar and the percentage text on the UI thread. Any earlier
     * timer is cancelled first so only one runs at a time.
     */
    private void setHandler() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAction) {
                    if (text_updateInfo1 != null) {
                        // The connected text follows Terminal.connected every tick, so a dropped
                        // link shows up within about 100 ms even in the middle of an upload.
                        if (Terminal.connected == Terminal.Connected.True) {
                            runOnUiThread(() -> text_updateInfo1.setText(getString(R.string.update_connected)));
                        }
                        else {
                            runOnUiThread(() -> text_updateInfo1.setText(getString(R.string.update_disconnected)));
                        }
                    }
                    // The bar only moves forward: a lower non-zero value is ignored and 0 resets
                    // it. For example 40 followed by 35 keeps 40 on screen, and a following 0
                    // shows 0%.
                    if (updateProgress > posUpdateProgress) {
                        posUpdateProgress = updateProgress;
                        runOnUiThread(() -> {
                            seek_updateInfo.setProgress(posUpdateProgress);
                            text_updateInfo.setText(posUpdateProgress + "%");
                        });
                    } else if (updateProgress == 0) {
                        posUpdateProgress = updateProgress;
                        runOnUiThread(() -> {
                            seek_updateInfo.setProgress(posUpdateProgress);
                            text_updateInfo.setText(posUpdateProgress + "%");
                        });
                    }
                }
            }
        }, 100, 100);
    }

    /**
     * isAction follows visibility: it is true from onStart until onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        isAction = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    /**
     * Unregisters the receiver and stops both timers. Upload threads are not joined; the window
     * senders stop on isDestroyed, and the other loops end on their own timeouts or isAction
     * checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (br != null) {
            unregisterReceiver(br);
        }
        if (broad_rec != null) {
            unregisterReceiver(broad_rec);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if (modemTimer != null) {
            modemTimer.cancel();
            modemTimer.purge();
        }
        if (arrayListPanel != null)
            arrayListPanel.clear();
        if (arrayListHeater != null)
            arrayListHeater.clear();
        if (listFirmwarePanel != null)
            listFirmwarePanel.clear();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Answers a device read request by sending start to start + len of the loaded binary, counted
     * from startAddr, as 16-byte frames on a new thread, then one closing 0xA6 frame. Each frame
     * is 0xA5, the 24-bit little-endian offset, then 16 data bytes. For start 0x1000 and len 32 it
     * sends offsets 0x1000 and 0x1010; a len that isn't a multiple of 16 is rounded up to whole
     * frames.
     */
    public void sendByte(int start, int len) {
        new Thread(() -> {
            byte dataSend[] = new byte[20];
            for (int i = 0; i < len; i+=16) {
                dataSend[0] = (byte)0xA5;
                dataSend[1] = (byte) ((start + i) & 0xFF);
                dataSend[2] = (byte) (((start + i) >> 8) & 0xFF);
                dataSend[3] = (byte) (((start + i) >> 16) & 0xFF);
                for (int j = 0; j < 16; j++) {
                    // Data comes from PicMemory at startAddr plus the requested offset, so a
                    // binary must already be loaded at startAddr when the request arrives.
                    dataSend[j + 4] = (byte) PicMemory[startAddr + start + i + j];
                }
                Terminal.sendArray(dataSend);
                // Gives each frame up to 50 ms to leave while Terminal.service.socket.writePending
                // is true, so frames don't pile up behind a slow link.
                long mills = System.currentTimeMillis();
                while (((System.currentTimeMillis() - mills) < 50) && (Terminal.service.socket.writePending)) ;
                // Logs the data bytes of the chunk at request offset 0x7F0 only.
                if (i == 0x07F0) {
                    for (int j = 0; j < 16; j++) {
                        Log.i(TAG, "data[" + j + "]: " + Integer.toHexString(dataSend[j + 4]));
                    }
                }
            }
            // Closing frame: 0xA6 with a zero address; bytes 4 to 19 still hold the data of the
            // last chunk sent.
            dataSend[0] = (byte)0xA6;
            dataSend[1] = (byte) 0x00;
            dataSend[2] = (byte) 0x00;
            dataSend[3] = (byte) 0x00;
            Terminal.sendArray(dataSend);
        }).start();
    }

    /**
     * Closes the screen; upload threads already running are not stopped here.
     */
    public void onClickCancel(View view) {
        finish();
    }

    /**
     * Starts a modem update. It loads the bundled modem binary at startAddr, lets calcCrc stamp
     * its length and CRC, shows those six bytes as hex, and asks MainActivity by broadcast to put
     * the modem in boot mode with the new version. No frames are sent from here; progress comes
     * only from versionModem, which a one-second timer polls for up to five minutes.
     */
    public void downloadModem(String version_new) {
        if ((text_updateInfo2 == null) || (text_updateInfo3 == null))
            return;
        enableMainButtons(false);
        readBin(getResources().openRawResource(R.raw.modem_2_0_2_15));    // считываем данные modem.bin
        // calcCrc writes the 4-byte little-endian length and the 2-byte CRC at startAddrCrc, and
        // the next lines print them. A 40000-byte binary with CRC 0x1234 shows 409C00003412.
        calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);
        String ver = "";
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 0] & 0xFF));
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 1] & 0xFF));
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 2] & 0xFF));
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 3] & 0xFF));
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 4] & 0xFF));
        ver += String.format("%02X", (PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc + 5] & 0xFF));
        text_updateInfo3.setText(ver);

        // The broadcast carries the new version and a request to enter the boot mode; the modem's
        // answers come back as version_modem in later broadcasts.
        Intent intent = new Intent("com.calmemex.advers.MainActivity");  // передадим версию новой прошивки и команду на перезагрузку модема
        intent.putExtra("modem_new_version", version_new);
        intent.putExtra("modem_enter_boot", true);
        sendBroadcast(intent);

        // Both counters start from zero so the timer below reads only reports that arrive after
        // this request.
        updateProgress = 0;
        stateModem = 0;
        // Start time for the five-minute limit checked on every tick.
        long start_time = System.currentTimeMillis();
        if (modemTimer != null) {
            modemTimer.cancel();
        }
        modemTimer = new Timer();
        modemTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "version_sv_modem:" + versionModem);
                if (versionModem != null) {
                    // A value without a dot is read as the number of 16-byte pages already
                    // written, and progress is that count against the binary size in pages. For a
                    // 64000-byte binary, 4000 pages, a report of 1000 gives 25%. A value that
                    // doesn't parse leaves progress as it was.
                    if (!versionModem.contains(".")) {
                        try {
                            int page = Integer.parseInt(versionModem.trim());
                            updateProgress = (page * 100) / ((endAddr - startAddr) / 16);
                            stateModem = 1;
                        } catch (NumberFormatException e) {
                            System.out.println("NumberFormatException: " + e.getMessage());
                        }
                        // While progress is 0 the screen shows the waiting-for-bootloader text,
                        // and while it is below 100 the download text with the new version.
                        if (updateProgress == 0) {
                            runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_waiting_bootloader)));
                        }
                        else if (updateProgress < 100) {
                            runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_download_firmware) + version_new));
                        }
                        else {
                            // Reaching 100% ends the update: the button is enabled again and the
                            // timer stops.
                            stateModem = 2;
                            runOnUiThread(() -> {
                                text_updateInfo2.setText(getString(R.string.update_upgraded));
                                updateProgress = 0;
                            });
                            enableMainButtons(true);
                            modemTimer.cancel();
                        }
                    } else {
                        // A dotted value means the modem reports a version again. Before any page
                        // count this only shows the download text; after pages were seen,
                        // stateModem 1, it counts as the end of the update.
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_download_firmware) + version_new);
                            updateProgress = 0;
                        });
                        if (stateModem == 1) {
                            stateModem = 2;
                            runOnUiThread(() -> {
                                text_updateInfo2.setText(getString(R.string.update_upgraded));
                                updateProgress = 0;
                            });
                            enableMainButtons(true);
                            modemTimer.cancel();
                        }
                    }
                }
                // After five minutes the button is enabled again and the timer stops, whatever the
                // modem reported.
                if ((System.currentTimeMillis() - start_time) > (5 * 60 * 1000)) {  // таймаут 5 минут
                    enableMainButtons(true);
                    modemTimer.cancel();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Gets the device into its bootloader and then picks an image uploader by bootloader version.
     * It first waits 3 s for any reply in case the bootloader is already talking, and sends the
     * 0x03 0xA5 boot frame only if none comes. It then waits up to 30 s for a reply; with none, no
     * images are uploaded. modeMCU is not read.
     */
    public void downloadImages(int modeMCU, boolean isScanFolder) {
        if ((text_updateInfo2 == null) || (text_updateInfo3 == null))
            return;
        new Thread(() -> {
            byte[] data = new byte[20];
            enableMainButtons(false);
            isPacketOk = false;
            // isPacketOk is cleared first, so only a reply that arrives during these 3 s counts.
            long startTime = System.currentTimeMillis();
            while (((System.currentTimeMillis() - startTime) < 3000) && (!isPacketOk)) ;
            if (!isPacketOk) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText("enter to bootloader");
                    updateProgress = 0;
                });
                // Boot request frame: 0x03, 0xA5, then zero bytes; the following loop gives it up
                // to 50 ms to leave.
                data[0] = (byte) 0x03;
                data[1] = (byte) 0xA5;
                data[2] = (byte) 0;
                data[3] = (byte) 0;
                data[4] = (byte) 0;
                Terminal.sendArray(data);
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 50) && (Terminal.service.socket.writePending)) ;
            }
            runOnUiThread(() -> {
                text_updateInfo2.setText("wait bootloader");
                updateProgress = 0;
            });
            // Up to 30 s for any reply; the status reply that ends this wait also fills
            // versionBootloaderA and versionBootloaderB, which the choice below reads.
            startTime = System.currentTimeMillis();
            while (((System.currentTimeMillis() - startTime) < 30000) && (!isPacketOk)) ;
            if (isPacketOk) {
                runOnUiThread(() -> {
                    text_updateInfo3.setText("version bootloader: " + versionBootloader);
                    updateProgress = 0;
                });
                int j = versionBootloaderB;
                int i = versionBootloaderA;
                // Bootloaders with major 13, 14 or 15 and minor 3 or more get the palette uploader
                // with a 2 ms pace, and all others the simple path with 5 ms, so 14.3 compresses
                // while 14.2 and 1.1 don't. The palette uploader starts its own thread, while the
                // simple path runs on this one.
                if (((i != 13) && (i != 14) && (i != 15)) || (j < 3)) downloadImagesSimple(5);
                else downloadImagesWithCompression(2, isScanFolder);
            }
        }).start();
    }

    /**
     * Uploads each image of IMAGES uncompressed as 15-byte 0xB5 frames, each image announced by a
     * 0xB7 header, and ends with a 0x03 0xAA frame. It runs on the caller's thread and stops at
     * the first image that reads as empty. tt is the minimum gap in ms between frames, and the gap
     * actually used is 2 * tt.
     */
    public void downloadImagesSimple(int tt) {
        int lenData;
        byte[] data = new byte[20];
        int lenImage;
        int edge;
        int restpacket;
        int img;
        int dataNum;
        int isRepeat;

        lenData = 0;
        // First pass adds up the raw size of every image plus 11 per image, giving the set total
        // sent in each header. Width is BMP bytes 18 and 19 and height bytes 22 and 23, so a 100
        // by 50 image adds 15000 + 11 = 15011.
        for (img = 0; img < IMAGES.length; img++) {
            if (readBmp(getResources().openRawResource(IMAGES[img])) == 0) break;
            edge = (0x00ff & ((int)PicMemory[18])) + ((0x00ff & ((int)PicMemory[19])) << 8);
            edge *= (0x00ff & ((int)PicMemory[22])) + ((0x00ff & ((int)PicMemory[23])) << 8);
            edge *= 3;
            edge += 11;
            lenData += edge;
        }

        // Second pass works on one image at a time, because PicMemory and imageMemory each hold
        // only one.
        img = 0;
        do {
            int finalImg = img;
            runOnUiThread(() -> {
                text_updateInfo2.setText("open file: " + finalImg);
                updateProgress = 0;
            });
            // A zero-length read means the set is exhausted and the loop ends before the closing
            // frame.
            if (readBmp(getResources().openRawResource(IMAGES[img])) == 0) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText("complete");
                    updateProgress = 0;
                });
                break;
            }
            lenImage = 0;
            edge = (0x00ff & ((int)PicMemory[18])) + ((0x00ff & ((int)PicMemory[19])) << 8);
            int edgeY = (0x00ff & ((int)PicMemory[22])) + ((0x00ff & ((int)PicMemory[23])) << 8);
            // Pixel data offset, taken from byte 10 of the BMP header alone.
            int position = (0x00ff & ((int)PicMemory[10]));
            // Reorders pixels column by column, from the last column to the first, and within each
            // column from the last stored row to the first. Rows in the file are padded to 4
            // bytes, and for 3-byte pixels the pad equals width % 4: a 5-pixel row is 15 bytes
            // plus 1 pad, so row y starts at y * 16.
            for (int x = edge - 1; x >= 0; x--) {
                for (int y = edgeY - 1; y >= 0; y--) {
                    int addr;

                    addr = y * edge * 3 + x * 3 + edge % 4 * y;
                    addr += position;
                    // The three bytes are copied in reverse, turning the file's blue, green, red
                    // order into red, green, blue.
                    imageMemory[lenImage++] = PicMemory[addr + 2];
                    imageMemory[lenImage++] = PicMemory[addr + 1];
                    imageMemory[lenImage++] = PicMemory[addr];
                }
            }
            edge *= edgeY;
            edge *= 3;
            Log.i(TAG, "image: " + img);
            Log.i(TAG, "len image: " + edge);
            // Run-length codes the reordered bytes as value and count pairs, counts up to 255: AA
            // AA AA BB becomes AA 03 BB 01. Only the result's length dataNum goes out, in the
            // header; the 0xB5 frames below carry the uncompressed imageMemory.
            dataNum = 0;
            for (int i = 0; i < edge; ) {
                dataMemory[dataNum++] = imageMemory[i];
                isRepeat = 0;
                while (isRepeat < 255) {
                    isRepeat++;
                    if (++i >= edge) break;
                    if (imageMemory[i] != dataMemory[dataNum - 1]) break;
                }
                dataMemory[dataNum++] = (byte) isRepeat;
                if (i >= edge) break;
            }
            Log.i(TAG, "len data: " + dataNum);
            runOnUiThread(() -> {
                text_updateInfo2.setText("clear memory");
                updateProgress = 0;
            });
            // Header frame 0xB7: run-length size (3 bytes), the raw width and height bytes from
            // the BMP, raw image length (3 bytes), image number, and the raw size of the whole set
            // (3 bytes), all little-endian.
            data[0] = (byte) 0xB7;
            data[1] = (byte) (dataNum & 0xFF);
            data[2] = (byte) ((dataNum >> 8) & 0xFF);
            data[3] = (byte) ((dataNum >> 16) & 0xFF);
            data[4] = (byte) PicMemory[18];
            data[5] = (byte) PicMemory[19];
            data[6] = (byte) PicMemory[22];
            data[7] = (byte) PicMemory[23];
            data[8] = (byte) (edge & 0xFF);
            data[9] = (byte) ((edge >> 8) & 0xFF);
            data[10] = (byte) ((edge >> 16) & 0xFF);
            data[11] = (byte) img;
            data[12] = (byte) (lenData & 0xFF);
            data[13] = (byte) ((lenData >> 8) & 0xFF);
            data[14] = (byte) ((lenData >> 16) & 0xFF);
            Terminal.sendArray(data);
            // A fixed 50 ms pause, then up to 30 s for a status reply whose command byte is 0xB7;
            // without it this image is skipped and the next one starts.
            long startTime = System.currentTimeMillis();
            while (((System.currentTimeMillis() - startTime) < 50)) ;
            lastPacket = -1;
            startTime = System.currentTimeMillis();
            while (((System.currentTimeMillis() - startTime) < 30000) && (lastPacket != 0xB7)) ;
            if (lastPacket == 0xB7) {
                int finalImg1 = img;
                runOnUiThread(() -> {
                    text_updateInfo2.setText("upload image: " + finalImg1);
                    updateProgress = 0;
                });
                // Any old resend request is dropped so the image starts from offset 0.
                needAddress = -1;
                // The pacing loop waits until both tt and waitMax have passed, so each frame takes
                // at least 2 * tt ms: 10 ms at tt 5.
                int waitMax = tt * 2;
                int repeat = 0;
                restpacket = 0;
                while (true) {
                    while (restpacket < edge) {
                        // Data frame 0xB5: 24-bit offset, 15 image bytes padded with 0xFF past the
                        // end, and in byte 19 the low byte of the plain sum of the signed data
                        // bytes.
                        data[0] = (byte) 0xB5;
                        data[1] = (byte) (restpacket & 0xFF);
                        data[2] = (byte) ((restpacket >> 8) & 0xFF);
                        data[3] = (byte) ((restpacket >> 16) & 0xFF);
                        int checkSum = 0;
                        for (int k = 0; k < 15; k++) {
                            if ((restpacket + k) >= edge) data[k + 4] = (byte) 0xFF;
                            else data[k + 4] = (byte) imageMemory[restpacket + k];
                            checkSum += (int)data[k + 4];
                        }
                        data[19] = (byte) (checkSum & 0xFF);
                        repeat++;
                        // Each frame goes out counter times, as set in the list entry, before the
                        // offset moves on; with counter 1 every frame is sent once.
                        if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                            restpacket += 15;
                            repeat = 0;
                        }
                        Terminal.sendArray(data);
                        long timeSend = System.currentTimeMillis();
                        long time;
                        do {
                            time = System.currentTimeMillis() - timeSend;
                        } while (time < tt || time < waitMax);
                        // Progress is the next offset against the image length.
                        updateProgress = (restpacket * 100) / edge;
                        // A resend request from the receiver moves the offset to the requested
                        // position before the next frame is built.
                        if (needAddress != -1) {
                            Log.i(TAG, "change address from: " + restpacket + " to: " + needAddress);
                            restpacket = needAddress;
                            needAddress = -1;
                        }
                    }
                    // ожидание ответа о недостающих пакетах
                    isPacketOk = false;
                    // After the last packet, waits up to 30 s for a status. needAddress -1 means
                    // the image is complete, and any other value restarts sending from that
                    // offset. Without a status the image is left and the next one starts.
                    startTime = System.currentTimeMillis();
                    while (((System.currentTimeMillis() - startTime) < 30000) && !isPacketOk) ;
                    if (isPacketOk) {
                        restpacket = needAddress;
                        if (restpacket == -1) break;
                        Log.i(TAG, "change address from end to: " + needAddress);
                    }
                    else break;
                }
            }
        } while (++img < IMAGES.length);

        // Closing 0x03 0xAA frame after the whole set, sent also when the set ended early.
        data[0] = (byte) 0x03;
        data[1] = (byte) 0xAA;
        data[2] = (byte) 0;
        data[3] = (byte) 0;
        data[4] = (byte) 0;
        Terminal.sendArray(data);
    }

    /**
     * Swaps two palette entries for bubbleSorterMaxToMin.
     */
    private void toSwap(int i, int j) {
        Palitra temp;
        temp = palitra[i];
        palitra[i] = palitra[j];
        palitra[j] = temp;
    }

    /**
     * Bubble sort of palitra[0..n) by descending count, so the commonest colours get the smallest
     * indices and as many as possible fit a one-byte index. Progress after each pass is (n - last
     * - 1) * 100 / (n - 1): with n = 4 the passes report 0, 33 and 66. For n of 0 or 1 no pass
     * runs, so the division never sees zero.
     */
    public void bubbleSorterMaxToMin(int n) {
        for (int last = n - 1; last >= 1; last--) {
            for (int j = 0; j < last; j++)
                if (palitra[j].count < palitra[j + 1].count)
                    toSwap(j, j + 1);
            updateProgress = (n - last - 1) * 100 / (n - 1);
        }
    }

    /**
     * One palette entry: the colour packed as red + (green << 8) + (blue << 16) from the reordered
     * bytes, and how many pixels in the whole set use it.
     */
    class Palitra {
        int color;
        int count;
        Palitra(int c, int k) {
            color = c;
            count = k;
        }
    }
    /**
     * Palette storage for up to 65536 colours; colours found after it is full are not added.
     */
    Palitra[] palitra = new Palitra[1024 * 64];

    /**
     * Palette compressor and uploader, run on its own thread. Pass one counts every colour in the
     * set; after sorting, the palette opens dataMemory and pass two appends each image as a header
     * and index and count runs. A 0xC7 frame announces the sizes, 0xC5 frames then carry
     * dataMemory in windows steered by 0xC8 replies, and 0x03 0xAA ends it. isScanFolder reads
     * numbered BMP files instead of IMAGES.
     */
    public void downloadImagesWithCompression(int tt, boolean isScanFolder) {
        if ((text_updateInfo2 == null) || (text_updateInfo3 == null))
            return;
        new Thread(() -> {
            int edge;
            int edgeX;
            int edgeY;
            int x;
            int y;
            int img;
            int lenData;
            int color;
            int isFound;
            int isFoundPrev;
            int colorPrev;
            int counter;
            int repeat;
            int lenImage;
            byte[] data = new byte[20];
            int restpacket;
            int img_max;
            int addr;

            enableMainButtons(false);
            // When called from downloadImages, isPacketOk is already true and this block is
            // skipped. Otherwise it sends the boot frame, waits 1 s, asks MainActivity three times
            // to restart scanning, 2 s and 3 s apart, and continues only if a reply has set
            // isPacketOk by then.
            if (!isPacketOk) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText("enter to bootloader");
                    updateProgress = 0;
                });
                data[0] = (byte) 0x03;
                data[1] = (byte) 0xA5;
                data[2] = (byte) 0;
                data[3] = (byte) 0;
                data[4] = (byte) 0;
                Terminal.sendArray(data);
                long startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 50) && (Terminal.service.socket.writePending)) ;
                isPacketOk = false;
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 1000)) ;

                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("start_scan", true);
                sendBroadcast(intent);
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 2000)) ;
                sendBroadcast(intent);
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 3000)) ;
                sendBroadcast(intent);
            }
            if (isPacketOk) {
                runOnUiThread(() -> {
                    text_updateInfo3.setText("version bootloader: " + versionBootloader);
                    updateProgress = 0;
                });
                runOnUiThread(() -> {
                    text_updateInfo2.setText("compression, create palitra data");
                    updateProgress = 0;
                });
                // lenData collects the raw size of the set and edgeX the number of palette
                // entries; both go into the 0xC7 frame.
                lenData = 0;
                edgeX = 0;
                // Bundled sets stop at their array length. Folder mode tries 0.bmp up to 254.bmp
                // and stops at the first file that is missing or empty, so the files must be
                // numbered without gaps.
                if (!isScanFolder)   img_max = IMAGES.length;
                else img_max = 0xFF;
                // для создания палитры просмотрим все изображения
                for (img = 0; img < img_max; img++) {
                    if (!isScanFolder) {
                        if (readBmp(getResources().openRawResource(IMAGES[img])) == 0)
                            break;
                    }
                    else {
                        int len = readBmpFile(img);
                        Log.i(TAG, "readBmpFile-" + img + ", len:" + len);
                        if (len == 0) {
                            break;
                        }
                    }
                    edge = (0x00ff & ((int) PicMemory[18])) + ((0x00ff & ((int) PicMemory[19])) << 8);
                    edgeY = (0x00ff & ((int) PicMemory[22])) + ((0x00ff & ((int) PicMemory[23])) << 8);
                    int position = (0x00ff & ((int) PicMemory[10]));
                    // Raw size of the whole set, width * height * 3 + 11 per image, reported in
                    // the 0xC7 frame and used for the ratio shown.
                    lenData += edge * edgeY * 3 + 11;
                    lenImage = 0;
                    for (x = (edge) - 1; x >= 0; x--) {
                        for (y = (edgeY) - 1; y >= 0; y--) {
                            int addrY = y * edge * 3 + x * 3 + edge % 4 * y;
                            addrY += position;
                            imageMemory[lenImage++] = PicMemory[addrY + 2];
                            imageMemory[lenImage++] = PicMemory[addrY + 1];
                            imageMemory[lenImage++] = PicMemory[addrY];
                        }
                    }
                    // anal color
                    for (int i = 0; i < lenImage; i += 3) {
                        // Each pixel is looked up by a linear search of the palette built so far,
                        // so the cost grows with pixels times colours.
                        color = (imageMemory[i + 0] & 0x00FF) + ((imageMemory[i + 1] & 0x00FF) << 8) + ((imageMemory[i + 2] & 0x00FF) << 16);
                        isFound = 0;
                        for (int j = 0; j < edgeX; j++) {
                            if (palitra[j].color == color) {
                                palitra[j].count++;
                                isFound = 1;
                                break;
                            }
                        }
                        if ((isFound == 0) && (edgeX < palitra.length))
                            palitra[edgeX++] = new Palitra(color, 1);
                    }
                    // Progress through the counting pass; in folder mode img_max is 255 whatever
                    // the number of files.
                    if (img_max > 0)
                        updateProgress = Math.round(img * 100 / img_max);
                }

                runOnUiThread(() -> {
                    text_updateInfo2.setText("compression, bubble sorter");
                    updateProgress = 0;
                });
                // Sorting puts the most used colours first, so they get the indices below 256 that
                // fit one byte.
                bubbleSorterMaxToMin(edgeX);

                // формирование словаря
                addr = 0;
                // Palette table at the start of dataMemory, 3 bytes per colour in red, green, blue
                // order, most frequent first; addr ends at 3 * edgeX where the first image begins.
                for (int i = 0; i < edgeX; i++) {
                    dataMemory[addr++] = (byte) (palitra[i].color >> 0);
                    dataMemory[addr++] = (byte) (palitra[i].color >> 8);
                    dataMemory[addr++] = (byte) (palitra[i].color >> 16);
                }

                runOnUiThread(() -> {
                    text_updateInfo2.setText("compression, zip images");
                    updateProgress = 0;
                });
                // Remembers whether the previous image used 2-byte indices, which adds one byte
                // before the next header.
                isFoundPrev = 0;
                // Second pass re-reads each image, since only one fits in PicMemory and
                // imageMemory at a time.
                for (img = 0; img < img_max; img++) {
                    if (!isScanFolder) {
                        if (readBmp(getResources().openRawResource(IMAGES[img])) == 0)
                            break;
                    }
                    else {
                        if (readBmpFile(img) == 0)
                            break;
                    }
                    edge = (0x00ff & ((int) PicMemory[18])) + ((0x00ff & ((int) PicMemory[19])) << 8);
                    edgeY = (0x00ff & ((int) PicMemory[22])) + ((0x00ff & ((int) PicMemory[23])) << 8);
                    int position = (0x00ff & ((int) PicMemory[10]));
                    lenImage = 0;
                    for (x = (edge) - 1; x >= 0; x--) {
                        for (y = (edgeY) - 1; y >= 0; y--) {
                            int addrY = y * edge * 3 + x * 3 + edge % 4 * y;
                            addrY += position;
                            imageMemory[lenImage++] = PicMemory[addrY + 2];
                            imageMemory[lenImage++] = PicMemory[addrY + 1];
                            imageMemory[lenImage++] = PicMemory[addrY];
                        }
                    }
                    // Decides the index width for this image: if any colour sits past palette
                    // index 255, isFound becomes 1 and every run uses a 2-byte index. colorPrev
                    // skips the search while a colour repeats.
                    isFound = 0;
                    colorPrev = -1;
                    // поиск цветов с индексом палитры более 255
                    for (int i = 0; i < lenImage; i += 3) {
                        color = (imageMemory[i + 0] & 0x00FF) + ((imageMemory[i + 1] & 0x00FF) << 8) + ((imageMemory[i + 2] & 0x00FF) << 16);
                        if (colorPrev != color) {
                            for (int j = 0; j < edgeX; j++) {
                                if (palitra[j].color == color) {
                                    if (j > 255) isFound = 1;
                                    break;
                                }
                            }
                            if (isFound == 1) break;
                            else colorPrev = color;
                        }
                    }
                    // CRC-8 of the raw reordered image, seeded 0xFF and fed byte by byte through
                    // calcCrc8, stored in the header.
                    int crc8 = 0xFF;
                    for (int i = 0; i < lenImage; i++) {
                        crc8 = calcCrc8(imageMemory[i] & 0xFF, crc8);
                    }
                    // заголовок изображения
                    dataMemory[addr++] = 0x00;
                    // After an image that used 2-byte indices, one more 0x00 byte goes before this
                    // header.
                    if (isFoundPrev == 1) dataMemory[addr++] = 0x00;
                    dataMemory[addr++] = 0x00;
                    dataMemory[addr++] = (byte) 0xCD;
                    dataMemory[addr++] = (byte) 0x01;
                    dataMemory[addr++] = (byte) 0xBA;
                    dataMemory[addr++] = (byte) 0x01;
                    dataMemory[addr++] = (byte) 0x00;
                    // Each header field byte is preceded by 0x01: width (2 bytes), height (2), raw
                    // length (3), CRC-8, then the index width 1 or 2, then a closing 0x00.
                    // Multi-byte values are little-endian.
                    dataMemory[addr++] = (byte) 0x01;   // edge
                    dataMemory[addr++] = (byte) (edge >> 0);
                    dataMemory[addr++] = (byte) 0x01;   // edge
                    dataMemory[addr++] = (byte) (edge >> 8);
                    dataMemory[addr++] = (byte) 0x01;   // edgeY
                    dataMemory[addr++] = (byte) (edgeY >> 0);
                    dataMemory[addr++] = (byte) 0x01;   // edgeY
                    dataMemory[addr++] = (byte) (edgeY >> 8);
                    dataMemory[addr++] = (byte) 0x01;   // lenImage
                    dataMemory[addr++] = (byte) (lenImage >> 0);
                    dataMemory[addr++] = (byte) 0x01;   // lenImage
                    dataMemory[addr++] = (byte) (lenImage >> 8);
                    dataMemory[addr++] = (byte) 0x01;   // lenImage
                    dataMemory[addr++] = (byte) (lenImage >> 16);
                    dataMemory[addr++] = (byte) 0x01;   // crc8
                    dataMemory[addr++] = (byte) (crc8 & 0xFF);
                    dataMemory[addr++] = (byte) 0x01;
                    // 2 marks 2-byte indices and 1 one-byte indices for the runs that follow.
                    dataMemory[addr++] = (isFound == 1 ? (byte) 0x02 : (byte) 0x01);
                    dataMemory[addr++] = (byte) 0x00;
                    // анализ цветов
                    counter = 0;
                    // Runs are written as index and count, or index low, index high and count in
                    // 2-byte mode, counts up to 255. With A at index 0 and B at index 5, the
                    // pixels A A A B become 00 03 05 01.
                    repeat = 1;
                    // The first pixel opens the first run; the loop then starts from the second
                    // pixel.
                    colorPrev = (imageMemory[counter + 0] & 0x00FF) + ((imageMemory[counter + 1] & 0x00FF) << 8) + ((imageMemory[counter + 2] & 0x00FF) << 16);
                    counter += 3;
                    while (counter < lenImage) {
                        color = (imageMemory[counter + 0] & 0x00FF) + ((imageMemory[counter + 1] & 0x00FF) << 8) + ((imageMemory[counter + 2] & 0x00FF) << 16);
                        if (colorPrev != color) {
                            // A zero count, left by a run that was just written at 255, writes
                            // nothing for the old colour.
                            if (repeat > 0) {
                                for (y = 0; y < edgeX; y++) {
                                    if (palitra[y].color == colorPrev) {
                                        if (isFound == 1) {
                                            dataMemory[addr++] = (byte) (y & 0xFF);
                                            dataMemory[addr++] = (byte) ((y >> 8) & 0xFF);
                                            dataMemory[addr++] = (byte) (repeat);
                                        } else {
                                            dataMemory[addr++] = (byte) y;
                                            dataMemory[addr++] = (byte) repeat;
                                        }
                                        break;
                                    }
                                }
                            }
                            // The new colour opens a run of one.
                            repeat = 1;
                            colorPrev = color;
                        } else {
                            repeat++;
                            // A run reaching 255 is written at once and repeat restarts at 0, so
                            // 300 equal pixels become runs of 255 and 45. If a different colour
                            // follows right at 255, the zero count writes nothing more for the old
                            // colour.
                            if (repeat >= 255) {
                                for (int i = 0; i < edgeX; i++) {
                                    if (palitra[i].color == color) {
                                        if (isFound == 1) {
                                            dataMemory[addr++] = (byte) (i & 0xFF);
                                            dataMemory[addr++] = (byte) ((i >> 8) & 0xFF);
                                            dataMemory[addr++] = (byte) (repeat);
                                        } else {
                                            dataMemory[addr++] = (byte) i;
                                            dataMemory[addr++] = (byte) repeat;
                                        }
                                        break;
                                    }
                                }
                                repeat = 0;
                            }
                        }
                        counter += 3;
                    }
                    // Writes the last run of the image, which the loop leaves open.
                    if (repeat > 0) {
                        for (int i = 0; i < edgeX; i++) {
                            if (palitra[i].color == colorPrev) {
                                if (isFound == 1) {
                                    dataMemory[addr++] = (byte) (i & 0xFF);
                                    dataMemory[addr++] = (byte) ((i >> 8) & 0xFF);
                                    dataMemory[addr++] = (byte) (repeat);
                                } else {
                                    dataMemory[addr++] = (byte) i;
                                    dataMemory[addr++] = (byte) repeat;
                                }
                                break;
                            }
                        }
                    }
                    // Carried into the next image so its header gets the extra leading byte.
                    isFoundPrev = isFound;
                }
                // Ratio of raw set size to compressed size: 300011 raw bytes against 60000
                // compressed shows about 5.
                float lenComp = (float) addr;
                float lenNoComp = (float) lenData;
                runOnUiThread(() -> {
                    text_updateInfo2.setText("compression:" + lenNoComp / lenComp + ", length:" + lenComp);
                    updateProgress = 0;
                });

                runOnUiThread(() -> {
                    text_updateInfo2.setText("clear memory");
                    updateProgress = 0;
                });
                // Announcement frame 0xC7: compressed length, palette size and raw length, 3 bytes
                // each, little-endian, then nine zero bytes and in byte 19 a CRC-8 of bytes 1 to
                // 18.
                data[0] = (byte) 0xC7;
                data[1] = (byte) (addr & 0xFF);
                data[2] = (byte) ((addr >> 8) & 0xFF);
                data[3] = (byte) ((addr >> 16) & 0xFF);
                data[4] = (byte) (edgeX & 0xFF);
                data[5] = (byte) ((edgeX >> 8) & 0xFF);
                data[6] = (byte) ((edgeX >> 16) & 0xFF);
                data[7] = (byte) (lenData & 0xFF);
                data[8] = (byte) ((lenData >> 8) & 0xFF);
                data[9] = (byte) ((lenData >> 16) & 0xFF);
                for (int i = 0; i < 9; i++) data[i + 10] = 0x00;
                int crc8 = 0xFF;
                for (int i = 0; i < 18; i++) {
                    crc8 = calcCrc8(data[i + 1] & 0xFF, crc8);
                }
                data[19] = (byte) (crc8 & 0xFF);
                Terminal.sendArray(data);
                // A fixed 50 ms pause, then up to 30 s for the 0xC8 reply; the upload goes on
                // after that either way.
                long startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 50)) ;
                // Reset so only a 0xC8 reply that arrives after this frame ends the wait.
                lastPacket = -1;
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 30000) && (lastPacket != 0xC8)) ;

                runOnUiThread(() -> {
                    text_updateInfo2.setText("upload images with compression");
                    updateProgress = 0;
                });
                int crcPal = 0xFF;
                int crcMain;
                for (int i = 0; i < 18; i++) {
                    crcPal = calcCrc8(data[i + 1] & 0xFF, crcPal);
                }
                // Starts at 0 and then follows the 0xC8 replies. The loop runs until a reply
                // reports 0xFFFFFF or the screen is closed, and it keeps resending the current
                // window until the bitmap or needAddress changes.
                needAddress = 0;
                repeat = tt * 2;
                // отправка пакетов, не отмеченных в bitmap как принятые
                while ((needAddress >= 0) && !isDestroyed()) {
                    // Walks the 120 bits of bitmap: bit value of byte img stands for the packet at
                    // needAddress + (img * 8 + value) * 15. With needAddress 3600, a clear bit 5
                    // of bitmap[2] sends the packet at 3600 + 21 * 15 = 3915. Bytes past the
                    // compressed data go out as 0xFF.
                    for (img = 0; img < 15; img++) {
                        for (int value = 0; value < 8; value++) {
                            if (((bitmap[img] >> value) & 0x01) == 0) {
                                restpacket = needAddress + (img * 8 + value) * 15;
                                data[0] = (byte) 0xC5;
                                data[1] = (byte) (restpacket & 0xFF);
                                data[2] = (byte) ((restpacket >> 8) & 0xFF);
                                data[3] = (byte) ((restpacket >> 16) & 0xFF);
                                for (int k = 0; k < 15; k++) {
                                    if ((restpacket + k) >= addr)
                                        data[k + 4] = (byte) 0xFF;
                                    else
                                        data[k + 4] = (byte) dataMemory[restpacket + k];
                                }
                                // CRC-8 over bytes 1 to 18 of the frame, seeded 0xFF, stored in
                                // byte 19.
                                crcMain = 0xFF;
                                for (y = 0; y < 18; y++) {
                                    crcMain = calcCrc8(data[y + 1] & 0xFF, crcMain);
                                }
                                data[19] = (byte) (crcMain & 0xFF);
                                restpacket += 15;
                                Terminal.sendArray(data);
                                // Holds each frame for at least tt and tt * 2 ms, so 4 ms at tt 2.
                                long timeSend = System.currentTimeMillis();
                                long mills;
                                do {
                                    mills = System.currentTimeMillis() - timeSend;
                                } while (mills < tt || mills < repeat);
                                // Progress is the end of the packet just sent against the
                                // compressed length.
                                if (addr > 0) updateProgress = (restpacket * 100) / addr;
                             }
                        }
                    }
                }

                // Closing 0x03 0xAA frame once a 0xC8 reply reports 0xFFFFFF or the screen is
                // destroyed.
                data[0] = (byte) 0x03;
                data[1] = (byte) 0xAA;
                data[2] = (byte) 0;
                data[3] = (byte) 0;
                data[4] = (byte) 0;
                Terminal.sendArray(data);
            }
            // The button comes back on however the upload ended, including the case where no
            // bootloader replied.
            enableMainButtons(true);
        }).start();
    }

    /**
     * Registers the reply receiver, which runs on the main thread and decodes rx_update_array
     * replies, firmware_json chunks and the modem version. It mostly sets fields that upload
     * threads poll; 0xA5 requests start sendByte and status replies may rebuild the list.
     */
    public void setBroadcast() {
        br = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                Bundle ed = intent.getExtras();
                if (ed != null) {
                    int[] update_array = ed.getIntArray("rx_update_array");
                    Log.e(TAG, "STEPS OF UPDATE rx_update_array " + Arrays.toString(update_array));
                    if (update_array != null) {
                        // 0xA5 is a read request: bytes 1 to 3 give a 24-bit start and bytes 4 and
                        // 5 a 16-bit length, both little-endian, so 0xA5 00 10 00 40 00 asks for
                        // 64 bytes at 0x1000, sent as four frames.
                        if (update_array[0] == (int) 0xA5) {
                            isPacketOk = true;
                            int start = update_array[1] + (update_array[2] << 8) + (update_array[3] << 16);
                            int len = update_array[4] + (update_array[5] << 8);
                            sendByte(start, len);
                        }
                        // 0xA8 is a status reply, decoded by viewUpdateInfo.
                        if (update_array[0] == (int) 0xA8) {
                            isPacketOk = true;
                            viewUpdateInfo(update_array);
                        }
                        // 0xC8 moves the window senders: bytes 1 to 3 give the window start, with
                        // 0xFFFFFF becoming -1 to end their loops, and bytes 4 to 18 the 15 bitmap
                        // bytes. lastPacket is set too, which ends the senders' waits for 0xC8.
                        if (update_array[0] == (int) 0xC8) {
                            isPacketOk = true;
                            lastPacket = (int) 0xC8;
                            int value = (int)update_array[1] + ((int)update_array[2] << 8) + ((int)update_array[3] << 16);
                            needAddress = value;
                            if (needAddress == 0x00FFFFFF) needAddress = -1;
                            for (int i = 0; i < 15; i++) {
                                bitmap[i] = update_array[i + 4];
                            }
                        }
                    }

                    if (ed.getBoolean("rx_update_connected")) {
                        if (text_updateInfo3 != null) {
                        }
                    }
                    else {
                        if (text_updateInfo3 != null) {
                        }
                    }
                    JSONObject jArray = null;
                    // The catch takes any exception, so a non-numeric addr or len also leads to
                    // serverResult 2.
                    String temp = ed.getString("firmware_json", null);
                    if (temp != null) {
                        try{
                            jArray = new JSONObject(temp);
                            Log.i(TAG, "firmware_json, jArray: " + jArray.toString());
                            String name = jArray.getString("name");
                            String line = jArray.getString("addr");
                            String quantity = jArray.getString("len");
                            String data = jArray.getString("data");
                            // serverResult becomes 1 only for a chunk whose name matches the
                            // requested firmware, and 0 for any other name. A JSON error sets it to
                            // 2, and downloadFirmwareOnServer asks again, up to 10 times in all.
                            if (name.equals(serverName)) {
                                serverLine = Integer.parseInt(line);
                                serverQuantity = Integer.parseInt(quantity);
                                serverData = data;
                                serverResult = 1;
                            }
                            else {
                                serverResult = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            serverResult = 2;
                            if (jArray == null)  Log.i(TAG, "firmware_json, формат JSON не соответствует");
                            else Log.e(TAG, "firmware_json, exception: " + jArray);
                        }
                    }
                    versionModem = ed.getString("version_modem");
                }
            }
        };
        // Registered as not exported, so only broadcasts from this app reach it.
        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
        ContextCompat.registerReceiver(this, br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Runs on a new thread: gets the device into its bootloader, then picks the firmware sender by
     * bootloader version. A 3 s wait first checks whether replies already arrive; if not, the boot
     * command goes out, through Terminal.setCommandBoot for device types 2 and 4, otherwise as the
     * 0x03 0xA5 frame. With resfile 0 nothing is uploaded. Either way it ends by asking
     * MainActivity to reconnect and enabling the button.
     */
    public void downloadFirmware(final int resfile, final boolean is_add, int tt) {
        if ((text_updateInfo2 == null) || (seek_updateInfo == null))
            return;
        new Thread(() -> {
            byte[] data = new byte[20];
            enableMainButtons(false);
            // Cleared first so only a reply arriving in these 3 s counts.
            isPacketOk = false;
            long startTime = System.currentTimeMillis();
            while (((System.currentTimeMillis() - startTime) < 3000) && (!isPacketOk)) ;
            if (!isPacketOk) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_enter_to_bootloader));
                    updateProgress = 0;
                });
                if ((typeDevice == 2) || (typeDevice == 4)) {
                    Terminal.setCommandBoot();
                }
                else {
                    data[0] = (byte) 0x03;
                    data[1] = (byte) 0xA5;
                    data[2] = (byte) 0;
                    data[3] = (byte) 0;
                    data[4] = (byte) 0;
                    Terminal.sendArray(data);
                }
            }
            if (resfile != 0) {
                startTime = System.currentTimeMillis();
                while (((System.currentTimeMillis() - startTime) < 1000)) ;
                // Still no reply after one more second: MainActivity is asked three times to
                // restart scanning, 2 s and 3 s apart, then the thread waits up to 30 s for a
                // reply while the screen stays visible.
                if (!isPacketOk) {
                    // перезапуск сканирования bluetooth
                    Intent intent = new Intent("com.calmemex.advers.MainActivity");
                    intent.putExtra("start_scan", true);
                    sendBroadcast(intent);
                    startTime = System.currentTimeMillis();
                    while (((System.currentTimeMillis() - startTime) < 2000)) ;
                    sendBroadcast(intent);
                    startTime = System.currentTimeMillis();
                    while (((System.currentTimeMillis() - startTime) < 3000)) ;
                    sendBroadcast(intent);

                    isPacketOk = false;
                    runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_waiting_bootloader));
                        updateProgress = 0;
                    });
                    startTime = System.currentTimeMillis();
                    while (((System.currentTimeMillis() - startTime) < 30000) && (!isPacketOk) && isAction)
                        ;
                }
                // The status reply that ends the wait has filled versionBootloaderA and
                // versionBootloaderB, which pick the sender below.
                if (isPacketOk) {
                    runOnUiThread(() -> {
                        text_updateInfo3.setText(versionBootloader);
                        updateProgress = 0;
                    });
                    int j = versionBootloaderB;
                    int i = versionBootloaderA;
                    // Choice by bootloader major i and minor j: 1.2 uses the window sender with tt
                    // 4; 13, 14 or 15 below minor 3 use the linear sender with tt 1; other
                    // versions use it with tt 7; 13, 14 or 15 with minor 3 or more use the window
                    // sender with tt 1. So 14.3 goes to downloadFirmwareCompression and 1.1 to
                    // downloadFirmwareSimple with tt 7.
                    if (((i != 13) && (i != 14) && (i != 15)) || (j < 3)) {
                        if ((i == 1) && (j == 2)) downloadFirmwareCompression(resfile, is_add, 4);
                        else if ((i == 13) || (i == 14) || (i == 15)) downloadFirmwareSimple(resfile, is_add, 1);
                        else downloadFirmwareSimple(resfile, is_add, 7);
                    }
                    else downloadFirmwareCompression(resfile, is_add, 1);
                }
                // Still no reply after all waits: the no-connection text replaces the waiting
                // text.
                if (!isPacketOk) {
                    runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_no_connection));
                        updateProgress = 0;
                    });
                }
            }
            // MainActivity is asked to restore its normal connection after every attempt.
            Log.i(TAG, "download close");
            Intent intent = new Intent("com.calmemex.advers.MainActivity");
            intent.putExtra("start_connected", true);
            sendBroadcast(intent);
            enableMainButtons(true);
        }).start();
    }

    /**
     * Linear firmware sender, run on downloadFirmware's thread. It loads the binary, optionally
     * stamps CRC and header, erases the target area, then streams the image while the device
     * steers the offset through needAddress. Bootloaders 1.0 and 1.1 get 16-byte 0x80 frames in
     * one pass; newer ones get 15-byte 0xA5 frames in up to 50 passes with a missing-data check
     * after each. It ends with the commit or verification exchange for the firmware type.
     */
    public void downloadFirmwareSimple(int resfile, boolean is_add, int tt) {
        int wait_rw;
        byte[] data = new byte[20];

        if (resfile != 0) {
            runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_open_bin));
                updateProgress = 0;
            });
            // Loads the binary at startAddr, which onClickUpdate took from the entry, and sets
            // endAddr.
            readBin(getResources().openRawResource(resfile));    // считываем данные firmware.bin

            // With is_add the CRC and version are computed before the header is inserted, so the
            // CRC covers only the binary itself, and typeFirmwareDevice is refreshed for the
            // checks below.
            if (is_add) {
                calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);
                if (listFirmwares.get(positionListFirmwares).isAddInfo) addInfo();
            }

            // startAddr is still -1 only if nothing set it, and then nothing is sent.
            if (startAddr < 0) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_not_open_bin));
                });
                return;
            }

            // Bootloader 1.0 gets no erase step; lastPacket is set as if the erase had been
            // acknowledged.
            if ((versionBootloaderA == 1) && (versionBootloaderB == 0)) {
                lastPacket = 0xA7;
                Log.e(TAG, "STEPS OF UPDATE TEST_3 + " + isPacketOk);
            }
            else {
                // очистка памяти под firmware
                runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_clear_memory));
                    updateProgress = 0;
                });
                // Erase request with the binary length in 3 little-endian bytes; bootloader 1.1
                // uses command 0x0A and others 0xA7.
                int commandUpdateStep1 = 0xA7;
                if ((versionBootloaderA == 1) && (versionBootloaderB == 1)) {
                    commandUpdateStep1 = 0x0A;
                }
                data[0] = (byte) (commandUpdateStep1);
                data[1] = (byte) ((endAddr - startAddr) & 0xFF);
                data[2] = (byte) (((endAddr - startAddr) >> 8) & 0xFF);
                data[3] = (byte) (((endAddr - startAddr) >> 16) & 0xFF);
                // Sent, then sent again after 1 s, then repeated up to twice more if no echo came,
                // each time giving the write up to 100 ms or 1 s to leave.
                Terminal.sendArray(data);
                long timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 1000)) ;
                // Cleared before the second send so only an echo of this request ends the waits.
                lastPacket = -1;
                Terminal.sendArray(data);
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 3000) && (lastPacket != commandUpdateStep1)) ;
                if (lastPacket != commandUpdateStep1)
                    Terminal.sendArray(data);
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 100) && (Terminal.service.socket.writePending) && (lastPacket != commandUpdateStep1)) ;
                if (lastPacket != commandUpdateStep1)
                    Terminal.sendArray(data);
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 1000) && (Terminal.service.socket.writePending) && (lastPacket != commandUpdateStep1)) ;
                timer = System.currentTimeMillis();
                // Up to 30 s until the echo has come and Terminal.connected is True, ending early
                // if the screen is hidden.
                while (((System.currentTimeMillis() - timer) < 30000) && ((lastPacket != commandUpdateStep1) || (Terminal.connected != Terminal.Connected.True)) && isAction)
                    ;

                // перезапуск сканирования bluetooth
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 1000)) ;
                // After a 1 s pause, MainActivity is asked three times, 2 s and 3 s apart, to
                // restart scanning.
                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("start_scan", true);
                sendBroadcast(intent);
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 2000)) ;
                sendBroadcast(intent);
                timer = System.currentTimeMillis();
                while (((System.currentTimeMillis() - timer) < 3000)) ;
                sendBroadcast(intent);

                // Up to 30 s for any reply after the rescan; one counts as the erase
                // acknowledgement, so lastPacket becomes 0xA7 even for bootloader 1.1.
                isPacketOk = false;
                Log.e(TAG, "STEPS OF UPDATE TEST_1 + " + isPacketOk);
                runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_waiting_bootloader));
                    updateProgress = 0;
                });
                timer = System.currentTimeMillis();
                while ((System.currentTimeMillis() - timer) < 30000) {
                    Log.e(TAG, "STEPS OF UPDATE TEST_2 WHILE + " + isPacketOk);
                    if (isPacketOk || !isAction) break;
                }
                Log.e(TAG, "STEPS OF UPDATE BEFORE HARDCODE + " + isPacketOk);
                if (isPacketOk) lastPacket = 0xA7;
                Log.e(TAG, "STEPS OF UPDATE TEST_2 + " + isPacketOk);
            }
            Log.e(TAG, "STEPS OF UPDATE TEST_4 + " + isPacketOk + "LAST PACKET " + lastPacket);
            // Data goes out only after the acknowledgement and while the screen is visible.
            if ((lastPacket == 0xA7) && isAction) {
                // typeFirmwareDevice is set only by calcCrc, to -1 when the first version byte is
                // 0x00 or 0xFF. Without is_add it keeps whatever value it last had, 0 at first.
                if (typeFirmwareDevice < 0) {
                    runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_no_access));
                        updateProgress = 0;
                    });
                }
                else {
                    // Type 0 firmware loaded with is_add shows the download text, anything else
                    // the storage text, each with the four version bytes.
                    if ((typeFirmwareDevice == 0) && (is_add)) {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_download_firmware) + version[0] + "." + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    else {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_storage_firmware) + version[0] + "." + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    // Starts with no pending request and from offset 0 of the binary.
                    needAddress = -1;
                    int add = 0;
                    int repeat = 0;
                    // isLoseConnect counts offset jumps asked for by the device; numLoseConnect
                    // turns to 1 once the link is judged poor, which slows the pace and makes
                    // small jumps back ignored.
                    int numLoseConnect = 0;
                    int isLoseConnect = 0;
                    Log.i(TAG, "version Bootloader: " + versionBootloader);
                    if (!versionBootloader.equals("1.0") && !versionBootloader.equals("1.1")) {
                        wait_rw = tt * 2;
                        int wait_min = tt;
                        int wait_max = wait_rw;
                        // Up to 50 passes; each streams from add to the end of the binary, then
                        // asks for the missing-data report.
                        for (int attempt = 0; attempt < 50; attempt++) {
                            int lastAdd = -1;
                            while (add < endAddr - startAddr) {
                                data[0] = (byte) (0xA5);
                                data[1] = (byte) (add & 0xFF);
                                data[2] = (byte) ((add >> 8) & 0xFF);
                                data[3] = (byte) ((add >> 16) & 0xFF);
                                // делаем расчет контрольной суммы
                                int crc8 = 0;
                                // Byte 19 is the low byte of the sum of the 15 signed data bytes;
                                // bytes past the binary come from PicMemory as filled with 0xFF.
                                for (int i = 0; i < 15; i++) {
                                    data[i + 4] = (byte) PicMemory[startAddr + add + i];
                                    crc8 += data[i + 4];
                                }
                                data[19] = (byte) (crc8 & 0xFF);
                                repeat++;
                                if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                                    add += 15;
                                    lastAdd = add;
                                    repeat = 0;
                                }
                                // Pacing: at least tt ms per frame, and up to 2 * tt while a write
                                // is still pending.
                                Terminal.sendArray(data);
                                long timer = System.currentTimeMillis();
                                long diff;
                                do {
                                    diff = System.currentTimeMillis() - timer;
                                } while ((diff < wait_min) || ((diff < wait_max) && Terminal.service.socket.writePending));
                                // On a poor link a request landing less than 1024 bytes behind the
                                // current offset is dropped: at offset 5000 a request for 4200 is
                                // ignored and one for 3000 is honoured.
                                if (numLoseConnect != 0) {
                                    if ((add - needAddress) < 1024) needAddress = -1;
                                }
                                // Progress is the current offset against the binary length,
                                // computed after each frame.
                                updateProgress = (add * 100) / (endAddr - startAddr);
                                if (needAddress != -1) {
                                    if (numLoseConnect != 0) {
                                        Log.i(TAG, "change address from: " + add + " to: " + needAddress + ", connect is bad");
                                    } else {
                                        Log.i(TAG, "change address from: " + add + " to: " + needAddress);
                                    }
                                    add = needAddress;
                                    needAddress = -1;
                                    isLoseConnect++;
                                    // After more than 500 jumps the pace becomes 2 * tt minimum
                                    // and 3 * tt maximum, and the poor-link rule above applies.
                                    if (isLoseConnect > 500) {
                                        wait_min = wait_rw;
                                        wait_max = tt * 3;
                                        numLoseConnect = 1;
                                    }
                                    repeat = 0;
                                }
                                // Leaving the screen ends the pass; the missing-data wait below
                                // also ends at once because it checks isAction.
                                if (!isAction) break;
                            }
                            // запрос недостающих данных
                            needAddress = -2;
                            // needAddress is parked at -2 and up to 10 s allowed for a status
                            // reply. -1, from 0xFFFFFF, ends the passes and an offset restarts
                            // from there. With no reply, the next pass finds add already at the
                            // end and only waits again.
                            long timer = System.currentTimeMillis();
                            while (((System.currentTimeMillis() - timer) < 10000) && (needAddress == -2) && isAction) ;
                            Log.i(TAG, "checkEnd, needAddress:" + needAddress + ", last:" + lastAdd);
                            Log.i(TAG, "checkEnd, length:" + (endAddr - startAddr));
                            if (needAddress == -1) break;
                            if (needAddress >= 0) add = needAddress;
                            Log.e(TAG, "STEPS OF UPDATE TEST_6 + " + needAddress);
                        }
                    }
                    else {
                        // Older bootloaders: 16-byte frames sent in a single pass, paced at tt
                        // minimum and 4 * tt maximum, with no missing-data check at the end.
                        wait_rw = tt * 4;
                        while (add < endAddr - startAddr) {
                            data[0] = (byte) (0x80);    // write
                            data[1] = (byte) (add & 0xFF);
                            data[2] = (byte) ((add >> 8) & 0xFF);
                            data[3] = (byte) ((add >> 16) & 0xFF);
                            // делаем расчет контрольной суммы
                            int crc8 = 0;
                            for (int i = 0; i < 16; i++) {
                                data[i + 4] = (byte) PicMemory[startAddr + add + i];
                                crc8 += data[i + 4];
                            }
                            // The low 7 bits of the signed byte sum are ORed into the 0x80
                            // command, so a sum of 0x1C5 gives command byte 0xC5.
                            data[0] |= (byte) crc8 & 0x7F;
                            repeat++;
                            if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                                add += 16;
                                repeat = 0;
                            }
                            Terminal.sendArray(data);
                            long timer = System.currentTimeMillis();
                            do {
                                long temp2 = System.currentTimeMillis() - timer;
                                // Leaves once tt ms have passed and the 4 * tt limit has passed,
                                // the service or socket is gone, or no write is pending.
                                if ((temp2 >= tt) && ((temp2 >= wait_rw) || (Terminal.service == null) || (Terminal.service.socket == null) ||
                                        (!Terminal.service.socket.writePending))) break;
                            } while (true);
                            if (numLoseConnect != 0) {
                                if ((add - needAddress) < 1024) needAddress = -1;
                            }
                            updateProgress = (add * 100) / (endAddr - startAddr);
                            Log.e(TAG, "STEPS OF UPDATE TEST_5 + " + needAddress);
                            if (needAddress != -1) {
                                if (numLoseConnect != 0) {
                                    Log.i(TAG, "change address from: " + add + " to: " + needAddress + ", connect is bad");
                                } else {
                                    Log.i(TAG, "change address from: " + add + " to: " + needAddress);
                                }
                                add = needAddress;
                                needAddress = -1;
                                isLoseConnect++;
                                // After more than 50 jumps both tt and wait_rw are fixed at 50 ms
                                // and the poor-link rule applies.
                                if (isLoseConnect > 50) {
                                    tt = wait_rw = 50;
                                    numLoseConnect = 1;
                                }
                                repeat = 0;
                            }
                            if (!isAction) break;
                        }
                    }

                    // isAction is read once so both branches below see the same value.
                    boolean isActionNow = isAction;
                    // Firmware whose first version byte isn't 0x08 or 0x7E, or any upload without
                    // is_add, ends with five 0x03 0xAA frames 50 ms apart. Device types 2 and 4
                    // then wait for a status reply to show the CRC result.
                    if (isActionNow && ((typeFirmwareDevice != 0) || (!is_add))) {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_is_stored));
                        });
                        if ((typeDevice == 2) || (typeDevice == 4)) {
                            data[0] = (byte) (0x03);
                            data[1] = (byte) (0xAA);
                            data[2] = (byte) 0x00;
                            data[3] = (byte) 0x00;
                            data[4] = (byte) 0x00;
                            for (int i = 0; i < 5; i++) {
                                Log.e(TAG, "STEPS OF UPDATE TEST_DATA = " + Arrays.toString(data));
                                Terminal.sendArray(data);
                                long timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 50)) ;
                            }
                            Log.e(TAG, "STEPS OF UPDATE TEST_6 + " + Arrays.toString(data));
                            // isCrcOk is preset true; a status reply overwrites it with its byte
                            // 7.
                            isCrcOk = true;
                            isPacketOk = false;
                            // Waits at least 2 s and at most 10 s; after 2 s it stops as soon as a
                            // reply has come or the screen is hidden.
                            long startTime = System.currentTimeMillis();
                            while (((System.currentTimeMillis() - startTime) < 10000) && (((System.currentTimeMillis() - startTime) <= 2000) || ((!isPacketOk) && isAction))) ;
                            Log.e(TAG, "STEPS OF UPDATE TEST_7 + " + isPacketOk);
                            // Without a reply, or after the screen was hidden, the storage text
                            // stays on screen.
                            if (isPacketOk && isAction) {
                                if (isCrcOk) {
                                    runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_upgraded));
                                    });
                                }
                                else {
                                    runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_bad_crc));
                                    });
                                }
                            }
                        }
                        else {
                            Log.e(TAG, "STEPS OF UPDATE TEST_8 + " + Arrays.toString(data));
                            data[0] = (byte) (0x03);
                            data[1] = (byte) (0xAA);
                            data[2] = (byte) 0x00;
                            data[3] = (byte) 0x00;
                            data[4] = (byte) 0x00;
                            for (int i = 0; i < 5; i++) {
                                Terminal.sendArray(data);
                                long timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 50)) ;
                            }
                        }
                    } else if (isActionNow) {
                        // проверка на правильность записи в EEPROM
                        data[0] = (byte) (0xA8);
                        // For type 0 firmware loaded with is_add, a 0xA8 status query comes first.
                        // Only byte 0 is changed, so the rest of the frame still carries the last
                        // data packet.
                        Terminal.sendArray(data);
                        isPacketOk = false;
                        Log.e(TAG, "STEPS OF UPDATE TEST_9 + " + Arrays.toString(data));
                        // Up to 10 s for the status reply, ending early if the screen is hidden.
                        long startTime = System.currentTimeMillis();
                        while (((System.currentTimeMillis() - startTime) < 10000) && (!isPacketOk) && isAction) ;
                        if (isPacketOk && isAction) {
                            // A failed-download flag in the status stops here with the error text.
                            if (isDownloadFalse) {
                                runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_error_download));
                                });
                            }
                            else {
                                runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_write_to_memory));
                                    updateProgress = 0;
                                });
                                // 0xA6 asks for the write; the wait below lasts at least 2 s and
                                // at most 5 s.
                                data[0] = (byte) (0xA6);
                                Terminal.sendArray(data);
                                isPacketOk = false;
                                startTime = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - startTime) < 5000) && (((System.currentTimeMillis() - startTime) <= 2000) || ((!isPacketOk) && isAction))) ;
                                // синхронное обновление ЕЕПРОМ
                                data[0] = (byte) (0xA8);
                                // A second 0xA8 query fetches the CRC verdict after the write;
                                // progress is shown as complete meanwhile.
                                Terminal.sendArray(data);
                                isPacketOk = false;
                                updateProgress = 100;
                                Log.e(TAG, "STEPS OF UPDATE TEST_10 + " + Arrays.toString(data));
                                startTime = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - startTime) < 10000) && (((System.currentTimeMillis() - startTime) <= 2000) || ((!isPacketOk) && isAction))) ;
                                // The verdict picks both the text and the event code, 0x03 for
                                // success or 0x05 for a bad CRC, sent in one closing frame.
                                if (isPacketOk && isAction) {
                                    if (isCrcOk) {
                                        runOnUiThread(() -> {
                                            text_updateInfo2.setText(getString(R.string.update_upgraded));
                                        });
                                        data[0] = 0x03;   // код события обновления
                                    } else {
                                        runOnUiThread(() -> {
                                            text_updateInfo2.setText(getString(R.string.update_bad_crc));
                                        });
                                        data[0] = 0x05;   // код события ошибки обновления
                                    }
                                    data[1] = (byte) 0xAA;
                                    data[2] = (byte) 0x00;
                                    data[3] = (byte) 0x00;
                                    data[4] = (byte) 0x00;
                                    Terminal.sendArray(data);
                                    Log.e(TAG, "STEPS OF UPDATE TEST_11 + " + Arrays.toString(data));
                                }
                            }
                        }
                    }
                }
            }
        }
        // The button is enabled again here as well as by the caller.
        Log.i(TAG, "download close");
        enableMainButtons(true);
    }

    /**
     * Window firmware sender, run on downloadFirmware's thread. After loading and stamping the
     * binary as downloadFirmwareSimple does, it sends the 0xD7 erase and waits for a 0xC8 reply.
     * It then sends 15-byte 0xD5 frames for every packet the latest bitmap marks as missing, until
     * a 0xC8 reply reports the end or the screen is destroyed. The closing exchange matches the
     * linear sender's, plus three 0x03 0xAA frames in the verified branch.
     */
    public void downloadFirmwareCompression(int resfile, boolean is_add, int tt) {
        int wait_rw;
        byte[] data = new byte[20];

        if (resfile != 0) {
            runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_open_bin));
                updateProgress = 0;
            });
            readBin(getResources().openRawResource(resfile));    // считываем данные firmware.bin
            if (is_add) {
                calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);
                if (listFirmwares.get(positionListFirmwares).isAddInfo) addInfo();
            }

            if (startAddr < 0) {
                runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_not_open_bin));
                });
                return;
            }

            // очистка памяти под firmware
            runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_clear_memory));
                updateProgress = 0;
            });
            // Erase with the binary length in 3 little-endian bytes; sent, sent again after 1 s,
            // repeated up to twice if no 0xC8 echo, then up to 6 s more for it.
            data[0] = (byte) (0xD7);
            data[1] = (byte) ((endAddr - startAddr) & 0xFF);
            data[2] = (byte) (((endAddr - startAddr) >> 8) & 0xFF);
            data[3] = (byte) (((endAddr - startAddr) >> 16) & 0xFF);
            Terminal.sendArray(data);
            long timer = System.currentTimeMillis();
            while (((System.currentTimeMillis() - timer) < 1000)) ;
            // Cleared before the second send so only a 0xC8 reply that comes after it ends the
            // waits.
            lastPacket = -1;
            Terminal.sendArray(data);
            timer = System.currentTimeMillis();
            while (((System.currentTimeMillis() - timer) < 3000) && (lastPacket != 0xC8)) ;
            if (lastPacket != 0xC8)
                Terminal.sendArray(data);
            timer = System.currentTimeMillis();
            while (((System.currentTimeMillis() - timer) < 100) && (Terminal.service.socket.writePending) && (lastPacket != 0xC8)) ;
            if (lastPacket != 0xC8)
                Terminal.sendArray(data);
            timer = System.currentTimeMillis();
            while (((System.currentTimeMillis() - timer) < 1000) && (Terminal.service.socket.writePending) && (lastPacket != 0xC8)) ;
            timer = System.currentTimeMillis();
            while (((System.currentTimeMillis() - timer) < 6000) && (lastPacket != 0xC8) && isAction);
            // Sending starts after the waits whether or not the echo came, as long as the screen
            // is visible.
            lastPacket = 0xC8;
            if (isAction) {
                if (typeFirmwareDevice < 0) {
                    runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_no_access));
                        updateProgress = 0;
                    });
                }
                else {
                    if ((typeFirmwareDevice == 0) && (is_add)) {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_download_firmware) + version[0] + "." + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    else {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_storage_firmware) + version[0] + "." + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    int i;
                    int checkAddr;
                    int addPacket;
                    // The first window starts at offset 0; the bits come from the latest 0xC8
                    // reply, and later replies move needAddress and the bitmap.
                    needAddress = 0;
                    Log.i(TAG, "version Bootloader: " + versionBootloader);
                    wait_rw = tt * 2;
                    // Padding with 0xFF starts at this length, counted from startAddr.
                    int lenFirmware = endAddr - startAddr;
                    int k;
                    byte crcPal;
                    // Unlike the linear sender, this loop doesn't check isAction, only the end
                    // report and isDestroyed.
                    while ((needAddress >= 0) && !isDestroyed()) {
                        // data[0] - команда, data[1..3] - адрес, data[4..18] - данные, data[19] - crc8
                        checkAddr = 0;
                        for (i = 0; i < 15; i++) {
                            for (int j = 0; j < 8; j++) {
                                if (((bitmap[i] >> j) & 0x01) == 0) {
                                    // Packet offset for bit j of bitmap[i]: with needAddress 0,
                                    // bit 3 of bitmap[1] gives 0 + 11 * 15 = 165.
                                    addPacket = needAddress + (i * 8 + j) * 15;
                                    data[0] = (byte) 0xD5;  // запись в память
                                    data[1] = (byte) (addPacket & 0xFF);
                                    data[2] = (byte) ((addPacket >> 8) & 0xFF);
                                    data[3] = (byte) ((addPacket >> 16) & 0xFF);
                                    for (k = 0; k < 15; k++) {
                                        if ((addPacket + k) >= lenFirmware) data[k + 4] = (byte) 0xFF;
                                        else data[k + 4] = (byte) PicMemory[startAddr + addPacket + k];
                                    }
                                    // считаем crc данного пакета
                                    crcPal = (byte) 0xFF;
                                    // CRC-8 over bytes 1 to 18 seeded 0xFF; the running byte is
                                    // masked back to 0..255 before each call.
                                    for (k = 0; k < 18; k++) {
                                        crcPal = (byte) calcCrc8(data[k + 1] & 0xFF, crcPal & 0xFF);
                                    }
                                    data[19] = (byte) (crcPal & 0xFF);
                                    addPacket += 15;
                                    Terminal.sendArray(data);
                                    long timeSend = System.currentTimeMillis();
                                    long diff;
                                    // Each frame takes at least 2 * tt ms.
                                    do {
                                        diff = System.currentTimeMillis() - timeSend;
                                    } while ((diff < tt) || (diff < wait_rw));
                                    // Progress is the end of the packet just sent against the
                                    // binary length.
                                    updateProgress = (addPacket * 100) / lenFirmware;
                                    checkAddr = 1;
                                }
                            }
                        }
                        // When no bit in the window is clear, the frame left in data is sent again
                        // every 50 ms until a 0xC8 reply changes needAddress or the bitmap.
                        if (checkAddr == 0) {
                            Terminal.sendArray(data);
                            long timer2 = System.currentTimeMillis();
                            while (((System.currentTimeMillis() - timer2) < 50)) ;
                        }
                    }
                    boolean isActionNow = isAction;
                    // Same split as the linear sender: firmware not of type 0, or without is_add,
                    // only gets the closing frames and, for device types 2 and 4, the CRC status
                    // wait.
                    if (isActionNow && ((typeFirmwareDevice != 0) || (!is_add))) {
                        runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_is_stored));
                        });
                        if ((typeDevice == 2) || (typeDevice == 4)) {
                            data[0] = (byte) (0x03);
                            data[1] = (byte) (0xAA);
                            data[2] = (byte) 0x00;
                            data[3] = (byte) 0x00;
                            data[4] = (byte) 0x00;
                            for (i = 0; i < 5; i++) {
                                Terminal.sendArray(data);
                                timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 50)) ;
                            }
                            isCrcOk = true;
                            isPacketOk = false;
                            // Waits at least 2 s and at most 10 s; after 2 s it stops once a reply
                            // has come or the screen is hidden.
                            long start_time = System.currentTimeMillis();
                            while (((System.currentTimeMillis() - start_time) < 10000) && (((System.currentTimeMillis() - start_time) <= 2000) || ((!isPacketOk) && isAction))) ;
                            if (isPacketOk && isAction) {
                                if (isCrcOk) {
                                    runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_upgraded));
                                    });
                                }
                                else {
                                    runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_bad_crc));
                                    });
                                }
                            }
                        }
                        else {
                            data[0] = (byte) (0x03);
                            data[1] = (byte) (0xAA);
                            data[2] = (byte) 0x00;
                            data[3] = (byte) 0x00;
                            data[4] = (byte) 0x00;
                            for (i = 0; i < 5; i++) {
                                Terminal.sendArray(data);
                                timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 50)) ;
                            }
                        }
                    } else if (isActionNow) {
                        // проверка на правильность записи в EEPROM
                        data[0] = (byte) (0xA8);
                        // For type 0 firmware with is_add: a 0xA8 status query, with the rest of
                        // the frame still holding the last data packet.
                        Terminal.sendArray(data);
                        isPacketOk = false;
                        long start_time = System.currentTimeMillis();
                        while (((System.currentTimeMillis() - start_time) < 10000) && (!isPacketOk) && isAction) ;

                        Log.i(TAG, "Tester6, isPacketOk:" + isPacketOk + ", isAction:" + isAction + ", isDownloadFalse:" + isDownloadFalse);
                        if (isPacketOk && isAction) {
                            if (isDownloadFalse) {
                                runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_error_download));
                                });
                            }
                            else {
                                runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_write_to_memory));
                                    updateProgress = 0;
                                });
                                // 0xA6 asks for the write, given 2 to 5 s before the second 0xA8
                                // query fetches the CRC verdict.
                                data[0] = (byte) (0xA6);
                                Terminal.sendArray(data);
                                isPacketOk = false;
                                start_time = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - start_time) < 5000) && (((System.currentTimeMillis() - start_time) <= 2000) || ((!isPacketOk) && isAction))) ;
                                // синхронное обновление ЕЕПРОМ
                                data[0] = (byte) (0xA8);
                                Terminal.sendArray(data);
                                isPacketOk = false;
                                updateProgress = 100;
                                start_time = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - start_time) < 10000) && (((System.currentTimeMillis() - start_time) <= 2000) || ((!isPacketOk) && isAction))) ;

                                Log.i(TAG, "UpdateInfo, isPacketOk:" + isPacketOk + ", isCrcOk:" + isCrcOk);
                                // Without a reply the write text stays on screen; the closing
                                // frames go out either way.
                                if (isPacketOk && isAction) {
                                    if (isCrcOk) {
                                        runOnUiThread(() -> {
                                            text_updateInfo2.setText(getString(R.string.update_upgraded));
                                        });
                                    }
                                    else {
                                        runOnUiThread(() -> {
                                            text_updateInfo2.setText(getString(R.string.update_bad_crc));
                                        });
                                    }
                                }
                                // Three closing 0x03 0xAA frames 100 ms apart, sent whatever the
                                // status said.
                                data[0] = (byte) (0x03);
                                data[1] = (byte) (0xAA);
                                data[2] = (byte) 0x00;
                                data[3] = (byte) 0x00;
                                data[4] = (byte) 0x00;
                                Terminal.sendArray(data);
                                timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 100)) ;
                                Terminal.sendArray(data);
                                timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 100)) ;
                                Terminal.sendArray(data);
                                timer = System.currentTimeMillis();
                                while (((System.currentTimeMillis() - timer) < 100)) ;
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "download close");
        enableMainButtons(true);
    }

    public void downloadFirmwareOnServer(String version)
    {
        new Thread(() -> {
            int line = 0;
            int counter = 0;
            String data = "";

            serverName = version;
            while (line < 1000 * 100) {
                serverResult = -1;

                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("get_firmware", true);
                intent.putExtra("firmware_name", version);
                intent.putExtra("firmware_line", line);
                intent.putExtra("firmware_quantity", 300);
                // serverResult is reset to -1 before each request, and the loop spins until the
                // receiver sets it or 30 s pass.
                sendBroadcast(intent);
                long waitStart = System.currentTimeMillis();
                while ((serverResult == -1) && (System.currentTimeMillis() - waitStart < 30000));
                // A timeout leaves serverResult at -1 and a parse error sets 2; both only add to
                // counter, and the same line is asked for again.
                if (serverResult == 1) {
                    data += serverData;
                    line += 300;
                }
                else if ((serverResult == 0) || (++counter >= 10)) {
                    break;
                }
            }
        }).start();
    }


    /**
     * Decodes a 0xA8 status reply: byte 7 is the CRC flag, byte 8 the failed-download flag (also
     * kept as shortCrc), bytes 9 to 11 a little-endian resend offset with 0xFFFFFF meaning none,
     * byte 12 the memory-clear state, byte 13 the bootloader version in two nibbles, and byte 14
     * the command byte now acknowledged.
     */
    public void viewUpdateInfo(int[] ed) {
        String version_old = versionBootloader;
        isDownloadFalse = (ed[8] == (int)1);
        isCrcOk = (ed[7] == (int)1);
        shortCrc = (byte)ed[8];
        // For example bytes 0x10, 0x0E, 0x00 give 0x000E10 = 3600.
        needAddress = (((int) ed[9]) + (((int) ed[10]) << 8) + (((int) ed[11]) << 16));
        if (needAddress == (int) 0x00FFFFFF) needAddress = -1;
        isClearMemoryMain = (int)ed[12] & 0x0ff;
        // 0xE3 splits into 14 and 3, giving 14.3.
        versionBootloaderA = ((int)ed[13] & 0x0F0) >> 4;
        versionBootloaderB = (int)ed[13] & 0x00F;
        versionBootloader = versionBootloaderA + "." + versionBootloaderB;
        // The senders' waits for an echo, such as 0xA7, 0xB7 or 0xC8, end when this byte matches.
        lastPacket = (int)ed[14] & 0x0ff;
        // The first status after the screen opens is the first time the bootloader version is
        // known. The list is rebuilt then, because listFile falls back to the bootloader version
        // when the panel version is unknown. Once an entry has been chosen the list is kept, since
        // the chosen position indexes it.
        if ((version_old == null) && (filePostionSelected == 0)) {
            listFile();
            viewListPanel();    // вывод списка прошивок
        }
        Log.i(TAG, "lastPacket: " + Integer.toHexString(lastPacket));
        Log.i(TAG, "versionBootloader: " + versionBootloader);
    }

    public void setUpdate(int[] ed) {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        sp.edit()
                .apply();
    }

    /**
     * Starts the upload for the selected entry. The buffer is refilled with 0xFF and startAddr
     * taken from the entry; endAddr is a placeholder that readBin replaces. fileName picks the
     * path: -10 the modem route, which needs no socket; positive values a bundled binary through
     * downloadFirmware with is_add true; 0 the BMP folder; -1, -3, -4, -9 and -5 a bundled image
     * set. All but the modem route need Terminal.service and its socket.
     */
    public void onClickUpdate(View v) {
        // Ignored while the screen is hidden.
        if (!isAction)
            return;
        if (filePostionSelected == 0)
            Toast.makeText(getApplicationContext(), getString(R.string.update_select_version), Toast.LENGTH_SHORT).show();  // всплывающее сообщение
        else {
            int i;
            for (i = 0; i < 1024 * 256; i++)
                PicMemory[i] = (byte) 0xFF;
            pointOnServer = 0;
            updateProgress = 0;
            endAddr = 0xFFFFFF;
            startAddr = listFirmwares.get(positionListFirmwares).startAddrFirmware;
            // проверка какая прошивка
            if (listFirmwares.get(positionListFirmwares).fileName == (int)-10)
                downloadModem(listFirmwares.get(positionListFirmwares).version);
            else if (Terminal.service != null)
                if (Terminal.service.socket != null) {
                    if (listFirmwares.get(positionListFirmwares).fileName > 0)
                        downloadFirmware(listFirmwares.get(positionListFirmwares).fileName, true, 2);
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int) 0)
                    {
                        IMAGES = IMAGES_2;
                        downloadImages(1, true);
                    }
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int)-1)
                    {
                        IMAGES = IMAGES_2;
                        downloadImages(1, false);
                    }
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int) -3)
                    {
                        IMAGES = IMAGES_3;
                        downloadImages(1, false);
                    }
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int) -4)
                    {
                        IMAGES = IMAGES_4;
                        downloadImages(1, false);
                    }
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int) -9)
                    {
                        IMAGES = IMAGES_MAZ;
                        downloadImages(1, false);
                    }
                    else if (listFirmwares.get(positionListFirmwares).fileName == (int)-5)
                    {
                        IMAGES = IMAGES_50;
                        downloadImages(1, false);
                    }
                 }
        }
    }

    public void onClickTest(View v) {
        downloadFirmwareOnServer("12.0.2.2");
    }

    /**
     * Handles taps on the list tagged panel: remembers the row, shows the entry's description and
     * marks the row selected. Taps on any other tag are only logged.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
            String tag = "";
            if ((parent.getTag() != null))
                tag = parent.getTag().toString();
            Log.i(TAG, "list selected tag: " + tag);
            Log.i(TAG, "position: " + position);
            Log.i(TAG, "id: " + id);
            // вывод сведений о модели
            if (tag.equals("panel")) {
                 // listFile fills listFirmwarePanel from listFirmwares, so a position valid in one
                 // is valid in the other.
                 if (listFirmwarePanel.size() > position) {
                     // Stored plus one so that 0 keeps meaning nothing chosen.
                     filePostionSelected = position + 1;
                     positionListFirmwares = position;
                     TextView text_updateInfo4 = findViewById(R.id.text_updateInfo4);
                     if (text_updateInfo4 != null)
                        text_updateInfo4.setText(listFirmwares.get(position).description);
                     itemClicked.setSelected(true);
                     Log.i(TAG, "filePostionSelected: " + filePostionSelected);
                 }
            }
        }
    }

    /**
     * Rebuilds the list view from listFirmwarePanel. Each row map holds only the TIME key, so only
     * text_time shows the name. The scroll state is saved before and restored after the adapter
     * swap, the view scrolls towards the last row, and the tag set last is what the click listener
     * checks.
     */
    public void viewListPanel() {
        ListView listView = findViewById(R.id.list_panel);
        if (listView != null) {
            arrayListPanel.clear();
            for (String name: listFirmwarePanel) {
                HashMap<String, Object> hm;
                hm = new HashMap<>();
                hm.put(TIME, name);
                arrayListPanel.add(hm);
            }
            if  (adapterListPanel != null) {
                adapterListPanel = null;
            }
            adapterListPanel = new SimpleAdapter(this, arrayListPanel, R.layout.list_update, new String[]{TIME, TITLE, DESCRIPTION, ICON},
                    new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img});
            Parcelable state = listView.onSaveInstanceState();
            listView.setAdapter(adapterListPanel);
            listView.onRestoreInstanceState(state);
            listView.setOnItemClickListener(new CheckUpdateActivity.DrawerItemClickListener());
            listView.smoothScrollToPosition(listView.getCount()-1);
            listView.setTag("panel");
        }
    }

    /**
     * One selectable entry. fileName is a raw resource id when positive, 0 for BMP files from the
     * folder, and negative codes for bundled image sets, or -10 for the modem. startAddrFirmware
     * is where the binary goes in PicMemory; startAddrCrc to endAddrCrc is hashed as 0xFF and
     * receives length, CRC and version; counter is how many times each frame is sent; isAddInfo
     * asks for the 27-byte header.
     */
    public class ListFirmwares {
        String version;
        String name;
        String description;
        int fileName;
        int startAddrFirmware;
        int startAddrCrc;
        int endAddrCrc;
        int counter;
        boolean isAddInfo;
    }

    /**
     * Fills listFirmwares and listFirmwarePanel. A versionPanel of at least 7 characters is split
     * on dots and matched on its first field (8, 12 or 126) and, for 8 and 126, its third field.
     * With no match it falls back on the bootloader version, then on a generic list; every list
     * built ends with the folder entry. Any exception, such as a non-numeric part or too few
     * fields for the branch taken, is logged and the lists keep the state reached.
     */
    private void listFile() {
        try {
            Log.i(TAG, "listFile, versionPanel:" + versionPanel + ", versionBootloader:" + versionBootloader);
            boolean isAdd = false;
            if ((versionPanel != null) && (versionPanel.length() >= 7)) {
                String[] array = versionPanel.split("\\.");
                int[] items = new int[array.length];
                // A first field of - leaves every field 0, which matches no case and leads to the
                // fallback lists.
                if (!array[0].equals("-")) {
                    for (int i = 0; i < array.length; i++) {
                        items[i] = Integer.parseInt(array[i]);
                    }
                }
                listFirmwares.clear();
                // A first field other than 8, 12 or 126, or 8 with a third field other than 1, 3,
                // 31 or 33, adds nothing and leaves isAdd false for the fallback.
                switch (items[0]) {
                    case 8:
                        switch (items[2]) {
                            case 31:
                            case 33:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (GEN3), version 14.3";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = R.raw.pu28_boot_14_3;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (GEN3), version 8.0.31.50";
                                listFirmwares.get(listFirmwares.size() - 1).description = getString(R.string.update_description_31v41);
                                listFirmwares.get(listFirmwares.size() - 1).fileName = R.raw.pu28_8_0_31_50;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                if (items[3] < 50) {
                                    listFirmwares.add(new ListFirmwares());
                                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN3 version < 50";
                                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                                    listFirmwares.get(listFirmwares.size() - 1).fileName = -3;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                } else {
                                    listFirmwares.add(new ListFirmwares());
                                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN3 version > 49";
                                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                                    listFirmwares.get(listFirmwares.size() - 1).fileName = -5;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                }
                                break;
                            case 1:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (TM), version 8.0.1.39";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_8_0_3_39);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 (TM)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (-1);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;
                                break;
                            case 3:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (GEN1), version 8.0.3.39";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_8_0_3_39);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 (GEN1)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (-1);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;
                                break;
                        }
                        break;

                    // First field 12 ignores the other fields.
                    case 12:
                            isAdd = true;
                            listFirmwares.add(new ListFirmwares());
                            listFirmwares.get(listFirmwares.size() - 1).name = "BLE Adapter, version 12.0.2.9";
                            listFirmwares.get(listFirmwares.size() - 1).description = "";
                            listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.adapter_12_0_2_9);
                            listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0;
                            listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x0000400;
                            listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x000040B;
                            listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                            listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                            listFirmwares.add(new ListFirmwares());
                            listFirmwares.get(listFirmwares.size() - 1).name = "Modem Autoterm (ECO), version 2.0.2.15";
                            listFirmwares.get(listFirmwares.size() - 1).version = "2.0.2.15";
                            listFirmwares.get(listFirmwares.size() - 1).description = "";
                            listFirmwares.get(listFirmwares.size() - 1).fileName = -10;
                            listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                            listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                            listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x001C006;
                            listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                            listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                        break;

                    case 126:
                        switch (items[2])  {
                            case 30:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (CAN3), version 15.3";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_15_3);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (CAN3), version 126.0.30.50 Canada";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_126_0_30_50_canada);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                // Same split on the fourth field as for first field 8: below 50
                                // gives set -3, otherwise -5.
                                if (items[3] < 50) {
                                    listFirmwares.add(new ListFirmwares());
                                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN3";
                                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                                    listFirmwares.get(listFirmwares.size() - 1).fileName = -3;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                } else {
                                    listFirmwares.add(new ListFirmwares());
                                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN3 version > 49";
                                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                                    listFirmwares.get(listFirmwares.size() - 1).fileName = -5;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                }

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 12v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_12v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 24v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_24v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                break;
                            case 39:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (CAN3), version 15.3";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_15_3);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (CAN3 MAZ), version 126.0.30.41";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_126_0_30_41);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN3 MAZ";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = -9;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 12v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_12v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 24v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_24v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                                break;
                            // Any third field other than 30 or 39 under first field 126.
                            default:
                                isAdd = true;
                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (CAN2), version 13.3";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_13_3);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (CAN2), version 126.0.102.41";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_126_0_102_41);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN2";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = -1;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 12v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_12v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                                listFirmwares.add(new ListFirmwares());
                                listFirmwares.get(listFirmwares.size() - 1).name = "Firmware Binar-10 (34.0.3.9 24v)";
                                listFirmwares.get(listFirmwares.size() - 1).description = "";
                                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.heater_34_0_3_9_24v);
                                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                        }

                        break;
                }

                // The folder entry, fileName 0, closes every matched list, and the names are
                // copied so positions line up.
                if (isAdd) {
                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN3 from file";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (0);
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                    listFirmwarePanel.clear();
                    for (int i = 0; i < listFirmwares.size(); i++) {
                        listFirmwarePanel.add(listFirmwares.get(i).name);
                    }
                }
            }

            int i;
            // Fallback when versionPanel matched nothing or was too short; it goes by the
            // bootloader version, which stays null until the first status reply.
            if (!isAdd) {
                listFirmwares.clear();

                if (versionBootloader != null) {
                    // 1.0 and 1.1 get the adapter and modem entries; majors 13, 14 and 15 get
                    // their own sets; anything else, including an unknown bootloader, gets the
                    // generic list.
                    if (versionBootloader.equals("1.0") || versionBootloader.equals("1.1")) {
                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "BLE Adapter, version 12.0.2.9";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.adapter_12_0_2_9);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x0000400;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x000040B;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Modem Autoterm (ECO), version 2.0.2.15";
                        listFirmwares.get(listFirmwares.size() - 1).version = "2.0.2.15";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (-10);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x001C006;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;
                        isAdd = true;
                    } else if (versionBootloaderA == 13) {
                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (CAN2), version 13.3";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_13_3);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (CAN2), version 126.0.102.41";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_126_0_102_41);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN2";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = -1;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;
                        isAdd = true;
                    } else if (versionBootloaderA == 14) {
                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (GEN3), version 14.3";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_14_3);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (GEN3), version 8.0.31.50";
                        listFirmwares.get(listFirmwares.size() - 1).description = getString(R.string.update_description_31v41);
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_8_0_31_50);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN3 version > 49";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = -5;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                        isAdd = true;
                    } else if (versionBootloaderA == 15) {
                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Bootloader PU-28 (CAN3), version 15.3";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_boot_15_3);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "PU-28 (CAN3), version 126.0.30.50 Canada";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_126_0_30_50_canada);
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN3";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = -3;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                        listFirmwares.add(new ListFirmwares());
                        listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 CAN3 version > 49";
                        listFirmwares.get(listFirmwares.size() - 1).description = "";
                        listFirmwares.get(listFirmwares.size() - 1).fileName = -5;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                        listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                        listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                        listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                        listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;
                        isAdd = true;
                    }
                }

                if (!isAdd) {
                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "BLE Adapter, version 12.0.2.9";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.adapter_12_0_2_9);
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x0000400;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x000040B;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "PU-28, version 8.0.3.39";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (R.raw.pu28_8_0_3_39);
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN1";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (-1);
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 32768;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN2";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (-1);
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;

                    listFirmwares.add(new ListFirmwares());
                    listFirmwares.get(listFirmwares.size() - 1).name = "Modem Autoterm (ECO), version 2.0.2.15";
                    listFirmwares.get(listFirmwares.size() - 1).version = "2.0.2.15";
                    listFirmwares.get(listFirmwares.size() - 1).description = "";
                    listFirmwares.get(listFirmwares.size() - 1).fileName = -10;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                    listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                    listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x001C006;
                    listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                    listFirmwares.get(listFirmwares.size() - 1).isAddInfo = false;
                }

                // The folder entry is added whichever fallback list was chosen.
                listFirmwares.add(new ListFirmwares());
                listFirmwares.get(listFirmwares.size() - 1).name = "Images PU-28 GEN3 from file";
                listFirmwares.get(listFirmwares.size() - 1).description = "";
                listFirmwares.get(listFirmwares.size() - 1).fileName = (int) (0);
                listFirmwares.get(listFirmwares.size() - 1).startAddrFirmware = 0x000C000;
                listFirmwares.get(listFirmwares.size() - 1).startAddrCrc = 0x001C000;
                listFirmwares.get(listFirmwares.size() - 1).endAddrCrc = 0x00FFFFF;
                listFirmwares.get(listFirmwares.size() - 1).counter = 1;
                listFirmwares.get(listFirmwares.size() - 1).isAddInfo = true;

                // The names are copied so each row position matches its entry in listFirmwares.
                listFirmwarePanel.clear();
                for (i = 0; i < listFirmwares.size(); i++) {
                    listFirmwarePanel.add(listFirmwares.get(i).name);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
            Log.e(TAG, "listFile, exception: " + e);
        }
    }

    /**
     * When listing the app folder on external storage returns null, builds the folder tree: the
     * top folder, then Panel, then Firmwares and Images inside Panel, each only if its parent
     * exists or was just made. readBmpFile reads from the Images folder.
     */
    private void checkFile() {
        java.io.File[] filesArray = new java.io.File(Environment.getExternalStorageDirectory().toString() + "/Autoterm/").listFiles();
        boolean isPathExist;
        if (filesArray == null) {
            Log.i(TAG, "create folders");

            File folder = new File(Environment.getExternalStorageDirectory(), "Autoterm");
            isPathExist = folder.exists();
            if (!isPathExist) {
                isPathExist = folder.mkdir();
            }
            if (isPathExist) {
                folder = new File(Environment.getExternalStorageDirectory() + "/Autoterm", "Panel");
                isPathExist = folder.exists();
                if (!isPathExist) {
                    isPathExist = folder.mkdir();
                }
                if (isPathExist) {
                    folder = new File(Environment.getExternalStorageDirectory() + "/Autoterm/Panel", "Firmwares");
                    isPathExist = folder.exists();
                    if (!isPathExist) {
                        isPathExist = folder.mkdir();
                    }
                    if (isPathExist) {
                        folder = new File(Environment.getExternalStorageDirectory() + "/Autoterm/Panel", "Images");
                        isPathExist = folder.exists();
                        if (!isPathExist) {
                            isPathExist = folder.mkdir();
                        }
                    }
                }
            }
            Log.i(TAG, "result: " + isPathExist);
        } else {
            Log.i(TAG, "filesArray: " + Arrays.toString(filesArray));
        }
    }

    private void readHex() {
    }

    /**
     * CRC-16 over PicMemory from startAddr to endAddr - 1, bit by bit with the reflected
     * polynomial 0xA001 and start value 0xFFFF. Bytes between start_crc and stop_crc count as
     * 0xFF, so the length and CRC written there afterwards don't change the result. It then stores
     * length (4 bytes) and CRC (2 bytes) little-endian at start_crc, reads four version bytes from
     * start_crc + 6 and sets typeFirmwareDevice from the first.
     */
    private void calcCrc(int start_crc, int stop_crc) {
        int crc;
        int Data;
        int i, j;

        crc = 0xFFFF;
        // With nothing loaded, startAddr -1, the CRC stays 0xFFFF.
        if (startAddr >= 0) {
            for (i = startAddr; i < endAddr; i++) {
                if ((i >= start_crc) && (i <= stop_crc)) {
                    Data = 0xFF;
                } else {
                    // The byte is sign-extended, but only its low 8 bits are shifted into the CRC.
                    Data = (int) PicMemory[i];
                }
                for (j = 1; j <= 8; j++) {
                    int mem1 = crc & 0x01;
                    crc >>= 1;
                    if ((Data & 0x01) != mem1) crc ^= 0xA001;
                    Data >>= 1;
                }
            }
        }
        // запись длины и crc по адресу crc
        int length = endAddr - startAddr;
        Log.i(TAG, "startAddr: " + startAddr);
        Log.i(TAG, "endAddr: " + endAddr);
        Log.i(TAG, "length: " + length);
        Log.i(TAG, "crc: " + crc);

        PicMemory[start_crc + 0] = (byte)(length & 0xFF);
        PicMemory[start_crc + 1] = (byte)((length >> 8) & 0xFF);
        PicMemory[start_crc + 2] = (byte)((length >> 16) & 0xFF);
        PicMemory[start_crc + 3] = (byte)((length >> 24) & 0xFF);
        PicMemory[start_crc + 4] = (byte)(crc & 0xFF);
        PicMemory[start_crc + 5] = (byte)((crc >> 8) & 0xFF);
        crcMain = crc;
        version[0] = (int)(PicMemory[start_crc + 6] & 0xFF);
        version[1] = (int)(PicMemory[start_crc + 7] & 0xFF);
        version[2] = (int)(PicMemory[start_crc + 8] & 0xFF);
        version[3] = (int)(PicMemory[start_crc + 9] & 0xFF);

        typeFirmwareDevice = 1;
        if ((version[0] == 0x08) || (version[0] == 0x7E)) typeFirmwareDevice = 0; // PU-28
        if ((version[0] == 0xFF) || (version[0] == 0x00)) typeFirmwareDevice = -1;
        Log.i(TAG, "typeFirmwareDevice: " + typeFirmwareDevice);
        Log.i(TAG, "version: " + version[0] + "." + version[1] + "." + version[2] + "." + version[3]);
    }

    /**
     * Puts a 27-byte header in front of the binary: everything from startAddr moves up 27 bytes,
     * copied from the top down so no byte is overwritten before it has moved, then the header is
     * written and endAddr raised by 27. The header carries the CRC high byte first, the four
     * version bytes and typeFirmwareDevice, so calcCrc must run first.
     */
    private void addInfo() {
        int i;
        for (i = endAddr - 1; i >= startAddr; i--) {
            PicMemory[i + 27] = (byte) PicMemory[i];
        }
        // 27 байт заголовка перед прошивкой
        i = startAddr;
        PicMemory[i++] = 0x00;
        PicMemory[i++] = 0x1B;
        PicMemory[i++] = 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x30;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x31;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x01;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x30;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x31;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        PicMemory[i++] = (byte) 0x00;
        // Unlike the little-endian copy that calcCrc stores, the CRC goes in here high byte first.
        PicMemory[i++] = (byte)((crcMain >> 8) & 0xFF);
        PicMemory[i++] = (byte)((crcMain) & 0xFF);
        PicMemory[i++] = (byte) version[0] ;
        PicMemory[i++] = (byte) version[1] ;
        PicMemory[i++] = (byte) version[2] ;
        PicMemory[i++] = (byte) version[3] ;
        PicMemory[i++] = (byte) typeFirmwareDevice;
        endAddr += 27;
    }

    /**
     * Reads uriFile line by line and hands each line to downloadOneDataLine; returns false if
     * reading fails and true otherwise.
     */
    private boolean readFile(String resfile) {
        try{
            // Open the file for reading.
            InputStream instream;
            instream = getContentResolver().openInputStream(uriFile);
            DataInputStream data = new DataInputStream(instream);
            BufferedReader reader = new BufferedReader(new InputStreamReader(data));
            String line;
            while ((line = reader.readLine()) != null) {
                downloadOneDataLine(line);
            }
            reader.close();
            data.close();
            instream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies a whole binary into PicMemory at startAddr, taking available() as its length and
     * doing one read, and sets endAddr = startAddr + length. A 40000-byte file at 0xC000 gives
     * endAddr 0x15C40. An IOException is only printed, leaving PicMemory and endAddr as they were
     * at that point.
     */
    private void readBin(InputStream resfile) {
        try {
            int lenImage = resfile.available();
            byte[] dataImage = new byte[lenImage];
            resfile.read(dataImage);

            endAddr = startAddr + lenImage;
            for (int i = 0; i < lenImage; i++) {
                PicMemory[startAddr + i] = dataImage[i];
            }
            Log.i(TAG, "startAddr: " + startAddr);
            Log.i(TAG, "endAddr: " + endAddr);
            Log.i(TAG, "length: " + (endAddr - startAddr));
            resfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one BMP into PicMemory from offset 0 with a single read and closes the stream. Returns
     * the count from that read, or 0 after an IOException; callers end their image loops on 0. The
     * callers then read header fields at fixed offsets: 10 for the pixel offset, 18 and 22 for
     * width and height.
     */
    private int readBmp(InputStream resfile) {
        int lenImage = 0;

        try {
            DataInputStream data = new DataInputStream(resfile);
            lenImage = data.read(PicMemory);
            data.close();
            resfile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lenImage;
    }

    /**
     * Reads the file named after index, for example 3.bmp, from the Images folder into PicMemory.
     * A missing file throws FileNotFoundException, an IOException, so the result is 0 and the
     * folder loop ends.
     */
    private int readBmpFile(int index) {
        File resfile = new File(Environment.getExternalStorageDirectory().toString() + "/Autoterm/Panel/Images/" + String.valueOf(index) + ".bmp");
        int lenImage = 0;

        try {
            FileInputStream data = new FileInputStream(resfile);
            DataInputStream dataStream = new DataInputStream(data);
            lenImage = dataStream.read(PicMemory);
            dataStream.close();
            data.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lenImage;
    }

    /**
     * Asks for both storage permissions when write access isn't granted; nothing happens when it
     * already is.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Проверка разрешения на запись
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // Если разрешения нет, то запросить его у пользователя
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }


    /**
     * Parses one Intel HEX record. Characters 1 and 2 give the byte count, 3 to 6 the 16-bit
     * address, 7 and 8 the record type. Type 04 sets the upper address bits; type 00 writes its
     * bytes into PicMemory at High_Addr + address and widens startAddr and endAddr to cover them.
     * Other record types are ignored.
     */
    private void downloadOneDataLine(String oneline) {
        int command = Integer.parseInt(oneline.substring(7, 9), 16);
        if (command == 0x04) {   // расширенный адрес
            // The 4 hex digits become address bits 16 and up, masked to 27 bits: data 0001 gives
            // 0x10000.
            High_Addr = (Integer.parseInt(oneline.substring(9, 13), 16) << 16) & 0x07FFFFFF;
        } else if (command == 0) {    // строка с данными
            int addr = Integer.parseInt(oneline.substring(3, 7), 16);
            // The first data record seeds startAddr when it is still -1; lower addresses in later
            // records lower it.
            if (startAddr == -1) startAddr = High_Addr + addr;
            int lenData = Integer.parseInt(oneline.substring(1, 3), 16);
            if (lenData > 0) {
                for (int j = 0; j < lenData; j++) {
                    // A byte beyond 256 KiB ends the record, dropping it and the rest.
                    if ((High_Addr + addr + j) > (256 * 1024))
                        break;
                    PicMemory[High_Addr + addr + j] = (byte) (Integer.parseInt(oneline.substring(9 + j * 2, 11 + j * 2), 16));
                    // Here endAddr tracks the highest written address itself, not one past it.
                    if (endAddr < (High_Addr + addr + j))
                        endAddr = (High_Addr + addr + j);
                    if (startAddr > (High_Addr + addr + j))
                        startAddr = (High_Addr + addr + j);
                }
            }
        }
    }

    /**
     * Enables the update button at full opacity, or disables it at 30%, always on the UI thread,
     * so worker threads can call it directly.
     */
    private void enableMainButtons(boolean isAnm) {
        runOnUiThread(() -> {
            TextView updateButton = findViewById(R.id.btn_update);
            if (updateButton != null) {
                updateButton.setEnabled(isAnm);
                if (isAnm)
                    updateButton.setAlpha(1.0f);
                else
                    updateButton.setAlpha(0.3f);
            }
        });
    }

    /**
     * Dark status bar icons in day mode and default flags in night mode.
     */
    public void setTheme() {
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                getWindow().getDecorView().setSystemUiVisibility(0);
                break;

            case Configuration.UI_MODE_NIGHT_NO:
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                break;
        }
    }

    /**
     * One byte of a reflected CRC-8 with polynomial 0xA1, least significant bit first; callers
     * seed 0xFF and chain the result. With crc in 0..255 the result stays in 0..255, and
     * calcCrc8(0x00, 0xFF) returns 0xB1.
     */
    int calcCrc8(int data, int crc)
    {
        int j;
        for (j = 1; j <= 8; j++) {
            int mem1 = crc & 0x01;
            crc >>= 1;
            if ((data & 0x01) != mem1) crc ^= 0xA1;
            data >>= 1;
        }
        return crc;
    }

    public void setBroadcastUpdate() {
    }
}
