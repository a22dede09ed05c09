/*
 * Lists the firmware and picture packages that suit the connected device and uploads the chosen
 * one as 20-byte packets through Terminal, following the replies the device sends back.
 * onViewCreated builds the choices from the reported panel or bootloader version; a tap records
 * the row, and onClickUpdate loads the package into PicMemory and starts the matching upload
 * method, mostly on a worker thread. A broadcast receiver turns each reply into volatile fields
 * such as isPacketOk, lastPacket, needAddress, bitmap and the bootloader version, which the
 * workers poll in busy-wait loops with timeouts. Workers publish updateProgress, which a 100 ms
 * timer mirrors to the seek bar, and the static isAction flag cuts their waits short once the
 * screen stops.
 */
package com.calmemex.advers.tablet;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Devices;
import com.calmemex.advers.MysqlActivity;
import com.calmemex.advers.R;
import com.calmemex.advers.Terminal;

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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * All upload state lives in instance fields shared by the UI thread, the receiver, the display
 * timer and the worker threads. The fields that a worker spins on while the receiver writes them
 * are volatile, so a reply stored on the main thread becomes visible to a loop running elsewhere.
 * An upload therefore depends on the receiver being registered first and on the chosen list entry
 * staying at positionListFirmwares while it runs.
 */
public class CheckUpdateFragment extends Fragment {

    private static final String TAG = "CheckUpdateFragment";
    /**
     * Action the receiver registers for in setBroadcast; a broadcast sent with it delivers device
     * replies, server chunks and the modem state to this screen.
     */
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.CheckUpdateFragment";
    /**
     * Keys for the SimpleAdapter rows built in viewListPanel. Only TIME is put into each row map,
     * holding the entry name, so the other three bound views get no value from the row.
     */
    private static final String TITLE = "catname";
    private static final String DESCRIPTION = "description";
    private static final String ICON = "icon";
    private static final String TIME = "time";
    /**
     * br is created and registered in setBroadcast and unregistered in onDestroy. onDestroy tests
     * for null because the branch of onViewCreated that handles an incoming array does not call
     * setBroadcast.
     */
    BroadcastReceiver br, broad_rec;
    /**
     * mTimer drives the 100 ms progress display set up by setHandler; modemTimer polls the modem
     * state once a second in downloadModem. Each is cancelled before being replaced, and both are
     * cancelled and purged in onDestroy.
     */
    Timer mTimer, modemTimer;
    SimpleAdapter adapterListPanel;
    /**
     * Window of acknowledgements from the last 0xC8 reply: 15 bytes give 120 bits, one for each
     * 15-byte block starting at needAddress, and a clear bit marks a block still to send. Bit k of
     * byte j stands for block j*8+k, so j = 2 and k = 5 is block 21, which starts 315 bytes after
     * needAddress.
     */
    public int[] bitmap = new int[15];
    /**
     * Last status the device reported: byte 14 of an 0xA8 reply, or 200 after an 0xC8 reply.
     * Workers set it to -1 before sending a command and then spin until it equals the value they
     * expect, such as 167 (0xA7) after a clear command or 183 (0xB7) after an image header.
     */
    public volatile int lastPacket;
    /**
     * crcMain and typeFirmwareDevice are set by calcCrc and copied into the 27-byte header by
     * addInfo. filePostionSelected is the tapped row plus one, so 0 means no row has been chosen
     * and onClickUpdate shows a prompt instead of uploading.
     */
    int crcMain, typeFirmwareDevice, filePostionSelected;
    /**
     * Copy of byte 8 of the last 0xA8 reply, set in viewUpdateInfo.
     */
    public byte shortCrc;
    /**
     * needAddress is the offset the device asked for in its last 0xA8 or 0xC8 reply, counted from
     * startAddr for firmware or from the start of the data stream for images. 0xFFFFFF from the
     * device becomes -1, read by the loops as no request or as the end; downloadFirmwareSimple
     * also writes -2 while it waits so it can tell a fresh reply from none. isClearMemoryMain
     * holds byte 12 of the 0xA8 reply.
     */
    public volatile int needAddress, isClearMemoryMain;
    /**
     * isPacketOk is set by the receiver on every recognised reply and cleared by a worker just
     * before it waits, which makes it a one-shot signal. isCrcOk and isDownloadFalse come from
     * bytes 7 and 8 of an 0xA8 reply, each true when the byte is 1.
     */
    public volatile boolean isCrcOk, isPacketOk, isDownloadFalse;
    /**
     * PicMemory is the 256 KiB image of device memory, indexed by device address and filled with
     * 0xFF, and also the raw buffer a bitmap file is read into. imageMemory holds one picture's
     * RGB bytes and dataMemory the palette and run-length stream built from them.
     */
    private byte[] PicMemory, imageMemory, dataMemory;
    /**
     * serverResult is -1 while a server chunk is awaited, 1 when the receiver accepted a chunk
     * whose name matches serverName, and 0 when a chunk named something else arrived.
     */
    volatile int serverResult, serverQuantity, serverLine, SERVER_MAX = 100;
    /**
     * versionBootloader is the text form A.B of the two nibbles parsed by viewUpdateInfo;
     * serverData holds the data text of the last accepted server chunk.
     */
    String versionBootloader, serverData;
    /**
     * High and low nibble of the bootloader version byte; the upload methods choose their protocol
     * and delays from these two numbers.
     */
    int versionBootloaderA, versionBootloaderB;
    /**
     * Name the receiver compares each incoming firmware_json chunk against.
     */
    String serverName;
    int pointOnServer, pointOnServerMax = 1000;
    /**
     * text_updateInfo1 shows the link state, text_updateInfo2 the current step, text_updateInfo3
     * the bootloader version or the modem length and CRC, and text_updateInfo the percentage next
     * to the seek bar.
     */
    TextView text_updateInfo1, text_updateInfo2, text_updateInfo3, text_updateInfo;
    SeekBar seek_updateInfo;
    /**
     * Zero-based index into listFirmwares of the chosen row; the upload methods read startAddrCrc,
     * endAddrCrc, isAddInfo and counter from this entry while they run.
     */
    int positionListFirmwares;
    int deviceType;
    Resources res;

    Activity activity;
    /**
     * Keeps the activity passed in. When the framework recreates the fragment it uses the
     * no-argument constructor below, so activity stays null until onCreateView fills it from
     * getActivity().
     */
    public CheckUpdateFragment(Activity activity){
        this.activity = activity;
    }

    public CheckUpdateFragment(){
    }

    View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_update, container, false);
        // activity is used for toasts, the adapter and broadcasts sent from worker threads;
        // filling it here covers instances made with the no-argument constructor.
        if (activity == null) activity = getActivity();
        return rootView;
    }

    /**
     * The arguments choose one of two modes. With an rx_update_array the instance only passes the
     * array to setUpdate and removes itself; without one it sets up the full update screen.
     * type_device, version_panel and version_heater are read first because listFile and the upload
     * methods depend on them.
     */
    @Override
    public void onViewCreated(View view, Bundle  savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        int[] data = null;
        if(arguments != null) {
            data = arguments.getIntArray("rx_update_array");
            typeDevice = arguments.getInt("type_device");
            versionPanel = arguments.getString("version_panel");
            versionHeater = arguments.getString("version_heater");
        }

        if(data == null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
            getActivity().getWindow().setNavigationBarColor(ContextCompat.getColor(getActivity(), R.color.background_light_start));
            // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists from API 26, hence the version check;
            // dark navigation icons are requested only when the bar color is not black.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ContextCompat.getColor(getActivity(), R.color.background_light_start) != Color.BLACK) {
                    getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }

            // The receiver has to be registered before any upload can start, since every wait loop
            // depends on the fields it sets.
            setBroadcast();

            // PicMemory starts as all 0xFF, the same value picMemoryAt returns outside the array
            // and calcCrc uses inside the CRC area; onClickUpdate fills it with 0xFF again before
            // each upload.
            PicMemory = new byte[262144];

            for (int i = 0; i < 262144; i++) {
                PicMemory[i] = (byte) 0xFF;
            }

            // imageMemory takes 3 bytes per pixel, so one picture can hold up to 174762 pixels;
            // dataMemory receives the palette plus the run-length sections of every picture in one
            // upload.
            imageMemory = new byte[512 * 1024];
            dataMemory = new byte[2 * 1024 * 1024];

            adapterListPanel = null;

            text_updateInfo1 = rootView.findViewById(R.id.text_updateInfo1_fragment_update);
            text_updateInfo2 = rootView.findViewById(R.id.text_updateInfo2_fragment_update);
            text_updateInfo3 = rootView.findViewById(R.id.text_updateInfo3_fragment_update);
            text_updateInfo = rootView.findViewById(R.id.text_updateInfo_fragment_update);
            seek_updateInfo = rootView.findViewById(R.id.seek_updateInfo_fragment_update);

            // Starts the display timer, which reads updateProgress as the upload threads write it.
            setHandler();

            // Creates the storage folders when they are missing, so readBmpFile has a place to
            // find numbered bitmaps.
            checkFile();

            // listFile has to run before viewListPanel: it fills listFirmwarePanel, which the
            // adapter shows, and listFirmwares, whose order the click handler relies on.
            listFile();
            viewListPanel();

            Button btn_update = rootView.findViewById(R.id.btn_update_fragment_update);
            // The button only starts an upload; onClickUpdate checks isAction and that a row has
            // been chosen.
            btn_update.setOnClickListener(view1 -> onClickUpdate());
        } else {
            // This path never sets up views, receiver or buffers, so it removes itself right away
            // with a closing transition.
            setUpdate(data);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
            transaction.remove(this);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            transaction.commit();
        }

        // The back icon is wired on both paths; onClickCancel hides the fragment tagged
        // UPDATE_FRAGMENT and shows any hidden setup screen again.
        ImageButton icon_back = (ImageButton) rootView.findViewById(R.id.icon_back_fragment_update);
        icon_back.setOnClickListener(view1 -> onClickCancel());
    }

    //region Visibility
    @Override
    public void onStart() {
        // isAction is static and volatile: it is true while the screen is started, and the upload
        // loops and the display timer check it to stop waiting or sending once the screen stops.
        // Being static, it is shared by every instance of this class.
        super.onStart();
        isAction = true;
    }

    /**
     * Clearing the flag makes pending busy-waits end at their next check and the block loops break
     * out, so an upload stops when the screen leaves the foreground.
     */
    @Override
    public void onStop() {
        super.onStop();
        isAction = false;
    }

    /**
     * Tears down what onViewCreated set up: receivers, both timers and the list data, then removes
     * the fragment. commitAllowingStateLoss is used because the activity's state may already be
     * saved by now, where a plain commit would throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (br != null) {
            getActivity().unregisterReceiver(br);
        }
        if (broad_rec != null) {
            getActivity().unregisterReceiver(broad_rec);
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
        if (modemTimer != null) {
            modemTimer.cancel();
            modemTimer.purge();
        }
        if (arrayListPanel != null) {
            arrayListPanel.clear();
        }
        if (arrayListHeater != null) {
            arrayListHeater.clear();
        }
        if (listFirmwarePanel != null) {
            listFirmwarePanel.clear();
        }

        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
    //endregion

    private void setHandler() {
        // Replaces any running display timer with one that first fires after 100 ms and then every
        // 100 ms on a timer thread; view changes are posted with runOnUiThread.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Nothing is updated while the screen is stopped.
                if (isAction) {
                    if (text_updateInfo1 != null) {
                        // Terminal.connected is read on each tick, so the link text follows
                        // connects and drops during an upload.
                        if (Terminal.connected == Terminal.Connected.True) {
                            getActivity().runOnUiThread(() -> text_updateInfo1.setText(getString(R.string.update_connected)));
                        } else {
                            getActivity().runOnUiThread(() -> text_updateInfo1.setText(getString(R.string.update_disconnected)));
                        }
                    }
                    // The bar only moves forward: a value below the one shown is ignored unless it
                    // is 0, which resets it. With 80% shown, a later 30 stays hidden until the
                    // value passes 80 or drops to 0.
                    if(updateProgress>posUpdateProgress) {
                        posUpdateProgress = updateProgress;
                        getActivity().runOnUiThread(() -> {
                            seek_updateInfo.setProgress(posUpdateProgress);
                            text_updateInfo.setText(posUpdateProgress + "%");
                        });
                    } else if(updateProgress==0) {
                        posUpdateProgress = updateProgress;
                        getActivity().runOnUiThread(() -> {
                            seek_updateInfo.setProgress(posUpdateProgress);
                            text_updateInfo.setText(posUpdateProgress + "%");
                        });
                    }
                }
            }
        }, 100, 100);
    }

    /**
     * Row maps handed to the SimpleAdapter; viewListPanel clears and refills them from
     * listFirmwarePanel each time it runs.
     */
    private final ArrayList<HashMap<String, Object>> arrayListPanel = new ArrayList<>();
    private final ArrayList<HashMap<String, Object>> arrayListHeater = new ArrayList<>();

    /**
     * Entry names in the same order as listFirmwares, so a list position is also an index into
     * listFirmwares.
     */
    ArrayList<String> listFirmwarePanel = new ArrayList<>();
    /**
     * Both storage permissions are requested together by verifyStoragePermissions.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    //region Var
    String versionPanel, versionHeater, versionModem;
    /**
     * typeDevice comes from the type_device argument: values 2 and 4 enter the bootloader through
     * Terminal.setCommandBoot and get a final reply wait in the stored ending, other values get a
     * 0x03 0xA5 packet. stateModem is 0 before a modem update reports progress, 1 after a numeric
     * count arrived and 2 when it finished.
     */
    int typeDevice, test_count, stateModem;

    public static volatile boolean isAction;

    MysqlActivity mysql_activity = null;

    /**
     * Source read line by line by readFile through the content resolver.
     */
    Uri uriFile;

    Devices devices;

    /**
     * Four version bytes read by calcCrc from the CRC area at offsets 6 to 9; they appear in the
     * status text and are copied into the addInfo header.
     */
    int[] version = new int[] {0, 0, 0, 0};
    /**
     * startAddr of -1 means nothing has been loaded: downloadOneDataLine seeds it from its first
     * data record, calcCrc skips the CRC loop and the firmware uploaders stop with an error.
     * endAddr is one past the last loaded byte after readBin, and High_Addr holds the upper
     * address bits from HEX type 04 records.
     */
    private int startAddr = -1, endAddr, High_Addr;
    //endregion

    //region Firmware
    int updateProgress, posUpdateProgress;
    //endregion

    ArrayList<ListFirmwares> listFirmwares = new ArrayList<>();

    //region Images
    final int[] IMAGES_50 = new int[]{
            R.raw.ch_im_0, R.raw.ch_im_1, R.raw.ch_im_2, R.raw.ch_im_3, R.raw.ch_im_4, R.raw.ch_im_5, R.raw.ch_im_6,
            R.raw.ch_im_7, R.raw.ch_im_8, R.raw.ch_im_9, R.raw.ch_im_10, R.raw.ch_im_11, R.raw.ch_im_12, R.raw.ch_im_13,
            R.raw.ch_im_14, R.raw.ch_im_15, R.raw.ch_im_16, R.raw.ch_im_17, R.raw.ch_im_18, R.raw.ch_im_19,
            R.raw.ch_im_20, R.raw.ch_im_21, R.raw.ch_im_22, R.raw.ch_im_23, R.raw.ch_im_24, R.raw.ch_im_25,
            R.raw.ch_im_26, R.raw.ch_im_27, R.raw.ch_im_28, R.raw.ch_im_29, R.raw.ch_im_30, R.raw.ch_im_31,
            R.raw.ch_im_32, R.raw.ch_im_33, R.raw.ch_im_34, R.raw.ch_im_35, R.raw.ch_im_36, R.raw.ch_im_37,
            R.raw.ch_im_38, R.raw.ch_im_39, R.raw.ch_im_40, R.raw.ch_im_41, R.raw.ch_im_42, R.raw.ch_im_43,
            R.raw.ch_im_44, R.raw.ch_im_45, R.raw.ch_im_46, R.raw.ch_im_47, R.raw.ch_im_48, R.raw.ch_im_49,
            R.raw.ch_im_50, R.raw.ch_im_51, R.raw.ch_im_52, R.raw.ch_im_53, R.raw.ch_im_54, R.raw.ch_im_55,
            R.raw.ch_im_56, R.raw.ch_im_57, R.raw.ch_im_58, R.raw.ch_im_59, R.raw.ch_im_60, R.raw.ch_im_61,
            R.raw.ch_im_62, R.raw.ch_im_63, R.raw.ch_im_64, R.raw.ch_im_65, R.raw.ch_im_66, R.raw.ch_im_67,
            R.raw.ch_im_68, R.raw.ch_im_69, R.raw.ch_im_70, R.raw.ch_im_71, R.raw.ch_im_72, R.raw.ch_im_73,
            R.raw.ch_im_74, R.raw.ch_im_75, R.raw.ch_im_76, R.raw.ch_im_77, R.raw.ch_im_78, R.raw.ch_im_79,
            R.raw.ch_im_80, R.raw.ch_im_81, R.raw.ch_im_82, R.raw.ch_im_83, R.raw.ch_im_84, R.raw.ch_im_85,
            R.raw.ch_im_86, R.raw.ch_im_87, R.raw.ch_im_88, R.raw.ch_im_89, R.raw.ch_im_90, R.raw.ch_im_91,
            R.raw.ch_im_92, R.raw.ch_im_93, R.raw.ch_im_94, R.raw.ch_im_95, R.raw.ch_im_96, R.raw.ch_im_97,
            R.raw.ch_im_98, R.raw.ch_im_99, R.raw.ch_im_100, R.raw.ch_im_101, R.raw.ch_im_102, R.raw.ch_im_103,
            R.raw.ch_im_104, R.raw.ch_im_105, R.raw.ch_im_106, R.raw.ch_im_107, R.raw.ch_im_108, R.raw.ch_im_109,
            R.raw.ch_im_110, R.raw.ch_im_111, R.raw.ch_im_112, R.raw.ch_im_113, R.raw.ch_im_114, R.raw.ch_im_115,
            R.raw.ch_im_116, R.raw.ch_im_117, R.raw.ch_im_118, R.raw.ch_im_119, R.raw.ch_im_120, R.raw.ch_im_121,
            R.raw.ch_im_122, R.raw.ch_im_123, R.raw.ch_im_124, R.raw.ch_im_125, R.raw.ch_im_126, R.raw.ch_im_127,
            R.raw.ch_im_128, R.raw.ch_im_129, R.raw.ch_im_130, R.raw.ch_im_131, R.raw.ch_im_132, R.raw.ch_im_133,
            R.raw.ch_im_134, R.raw.ch_im_135, R.raw.ch_im_136, R.raw.ch_im_137, R.raw.ch_im_138
    };

    /**
     * Each IMAGES_ array lists raw bitmap resources in upload order. onClickUpdate copies one into
     * IMAGES according to the entry's fileName code, and the image loops read them by index until
     * a read returns 0 or the array ends; in downloadImagesSimple the position is also the image
     * number sent in the header.
     */
    final int[] IMAGES_MAZ = new int[]{
            R.raw.maz_im_0, R.raw.maz_im_1, R.raw.maz_im_2, R.raw.maz_im_3, R.raw.maz_im_4, R.raw.maz_im_5,
            R.raw.maz_im_6, R.raw.maz_im_7, R.raw.maz_im_8, R.raw.maz_im_9, R.raw.maz_im_10, R.raw.maz_im_11,
            R.raw.maz_im_12, R.raw.maz_im_13, R.raw.maz_im_14, R.raw.maz_im_15, R.raw.maz_im_16, R.raw.maz_im_17,
            R.raw.maz_im_18, R.raw.maz_im_19, R.raw.maz_im_20, R.raw.maz_im_21, R.raw.maz_im_22, R.raw.maz_im_23,
            R.raw.maz_im_24, R.raw.maz_im_25, R.raw.maz_im_26, R.raw.maz_im_27, R.raw.maz_im_28, R.raw.maz_im_29,
            R.raw.maz_im_30, R.raw.maz_im_31, R.raw.maz_im_32, R.raw.maz_im_33, R.raw.maz_im_34, R.raw.maz_im_35,
            R.raw.maz_im_36, R.raw.maz_im_37, R.raw.maz_im_38, R.raw.maz_im_39, R.raw.maz_im_40, R.raw.maz_im_41,
            R.raw.maz_im_42, R.raw.maz_im_43, R.raw.maz_im_44, R.raw.maz_im_45, R.raw.maz_im_46, R.raw.maz_im_47,
            R.raw.maz_im_48, R.raw.maz_im_49, R.raw.maz_im_50, R.raw.maz_im_51, R.raw.maz_im_52, R.raw.maz_im_53,
            R.raw.maz_im_54, R.raw.maz_im_55, R.raw.maz_im_56, R.raw.maz_im_57, R.raw.maz_im_58, R.raw.maz_im_59,
            R.raw.maz_im_60, R.raw.maz_im_61, R.raw.maz_im_62, R.raw.maz_im_63, R.raw.maz_im_64, R.raw.maz_im_65,
            R.raw.maz_im_66, R.raw.maz_im_67, R.raw.maz_im_68, R.raw.maz_im_69, R.raw.maz_im_70, R.raw.maz_im_71,
            R.raw.maz_im_72, R.raw.maz_im_73, R.raw.maz_im_74, R.raw.maz_im_75, R.raw.maz_im_76, R.raw.maz_im_77,
            R.raw.maz_im_78, R.raw.maz_im_79, R.raw.maz_im_80, R.raw.maz_im_81, R.raw.maz_im_82, R.raw.maz_im_83,
            R.raw.maz_im_84, R.raw.maz_im_85, R.raw.maz_im_86, R.raw.maz_im_87, R.raw.maz_im_88, R.raw.maz_im_89,
            R.raw.maz_im_90, R.raw.maz_im_91, R.raw.maz_im_92, R.raw.maz_im_93, R.raw.maz_im_94, R.raw.maz_im_95,
            R.raw.maz_im_96, R.raw.maz_im_97, R.raw.maz_im_98, R.raw.maz_im_99, R.raw.maz_im_100, R.raw.maz_im_101,
            R.raw.maz_im_102, R.raw.maz_im_103, R.raw.maz_im_104, R.raw.maz_im_105, R.raw.maz_im_106, R.raw.maz_im_107,
            R.raw.maz_im_108, R.raw.maz_im_109, R.raw.maz_im_110, R.raw.maz_im_111, R.raw.maz_im_112, R.raw.maz_im_113,
            R.raw.maz_im_114, R.raw.maz_im_115, R.raw.maz_im_116, R.raw.maz_im_117, R.raw.maz_im_118, R.raw.maz_im_119,
            R.raw.maz_im_120, R.raw.maz_im_121, R.raw.maz_im_122, R.raw.maz_im_123, R.raw.maz_im_124, R.raw.maz_im_125,
            R.raw.maz_im_126, R.raw.maz_im_127, R.raw.maz_im_128, R.raw.maz_im_129, R.raw.gz_im_120, R.raw.maz_im_130
    };

    final int[] IMAGES_4 = new int[]{
            R.raw.bt_im_0, R.raw.bt_im_1, R.raw.bt_im_2, R.raw.bt_im_3, R.raw.bt_im_4, R.raw.bt_im_5, R.raw.bt_im_6,
            R.raw.bt_im_7, R.raw.bt_im_8, R.raw.bt_im_9, R.raw.bt_im_10, R.raw.bt_im_11, R.raw.bt_im_12,
            R.raw.bt_im_13, R.raw.bt_im_14, R.raw.bt_im_15, R.raw.bt_im_16, R.raw.bt_im_17, R.raw.bt_im_18,
            R.raw.bt_im_19, R.raw.bt_im_20, R.raw.bt_im_21, R.raw.bt_im_22, R.raw.bt_im_23, R.raw.bt_im_24,
            R.raw.bt_im_25, R.raw.bt_im_26, R.raw.bt_im_27, R.raw.bt_im_28, R.raw.bt_im_29, R.raw.bt_im_30,
            R.raw.bt_im_31, R.raw.bt_im_32, R.raw.bt_im_33, R.raw.bt_im_34, R.raw.bt_im_35, R.raw.bt_im_36,
            R.raw.bt_im_37, R.raw.bt_im_38, R.raw.bt_im_39, R.raw.bt_im_40, R.raw.bt_im_41, R.raw.bt_im_42,
            R.raw.bt_im_43, R.raw.bt_im_44, R.raw.bt_im_45, R.raw.bt_im_46, R.raw.bt_im_47, R.raw.bt_im_48,
            R.raw.bt_im_49, R.raw.bt_im_50, R.raw.bt_im_51, R.raw.bt_im_52, R.raw.bt_im_53, R.raw.bt_im_54,
            R.raw.bt_im_55, R.raw.bt_im_56, R.raw.bt_im_57, R.raw.bt_im_58, R.raw.gz_im_59, R.raw.bt_im_60,
            R.raw.bt_im_61, R.raw.bt_im_62, R.raw.bt_im_63, R.raw.bt_im_64, R.raw.bt_im_65, R.raw.bt_im_66,
            R.raw.bt_im_67, R.raw.bt_im_68, R.raw.bt_im_69, R.raw.bt_im_70, R.raw.bt_im_71, R.raw.bt_im_72,
            R.raw.bt_im_73, R.raw.bt_im_74, R.raw.bt_im_75, R.raw.bt_im_76, R.raw.bt_im_77, R.raw.bt_im_78,
            R.raw.bt_im_79, R.raw.bt_im_80, R.raw.bt_im_81, R.raw.bt_im_82, R.raw.bt_im_83, R.raw.bt_im_84,
            R.raw.bt_im_85, R.raw.bt_im_86, R.raw.bt_im_87, R.raw.bt_im_88, R.raw.bt_im_89, R.raw.bt_im_90,
            R.raw.bt_im_91, R.raw.bt_im_92, R.raw.bt_im_93, R.raw.bt_im_94, R.raw.bt_im_95, R.raw.bt_im_96,
            R.raw.bt_im_97, R.raw.bt_im_98, R.raw.bt_im_99, R.raw.bt_im_100, R.raw.bt_im_101, R.raw.bt_im_102,
            R.raw.bt_im_103, R.raw.bt_im_104, R.raw.bt_im_105, R.raw.bt_im_106, R.raw.bt_im_107, R.raw.bt_im_108,
            R.raw.bt_im_109, R.raw.bt_im_110, R.raw.bt_im_111, R.raw.bt_im_112, R.raw.bt_im_113, R.raw.bt_im_114,
            R.raw.bt_im_115, R.raw.bt_im_116, R.raw.bt_im_117, R.raw.bt_im_118, R.raw.bt_im_119, R.raw.kr_im_120,
            R.raw.kr_im_121, R.raw.kr_im_122, R.raw.kr_im_123, R.raw.kr_im_124, R.raw.kr_im_125, R.raw.kr_im_126,
            R.raw.kr_im_127, R.raw.kr_im_128, R.raw.kr_im_129, R.raw.gz_im_120, R.raw.gz_im_121, R.raw.gz_im_122,
            R.raw.bt_im_120
    };

    final int[] IMAGES_3 = new int[]{
            R.raw.bt_im_0, R.raw.bt_im_1, R.raw.bt_im_2, R.raw.bt_im_3, R.raw.bt_im_4, R.raw.bt_im_5, R.raw.bt_im_6,
            R.raw.bt_im_7, R.raw.bt_im_8, R.raw.bt_im_9, R.raw.bt_im_10, R.raw.bt_im_11, R.raw.bt_im_12,
            R.raw.bt_im_13, R.raw.bt_im_14, R.raw.bt_im_15, R.raw.bt_im_16, R.raw.bt_im_17, R.raw.bt_im_18,
            R.raw.bt_im_19, R.raw.bt_im_20, R.raw.bt_im_21, R.raw.bt_im_22, R.raw.bt_im_23, R.raw.bt_im_24,
            R.raw.bt_im_25, R.raw.bt_im_26, R.raw.bt_im_27, R.raw.bt_im_28, R.raw.bt_im_29, R.raw.bt_im_30,
            R.raw.bt_im_31, R.raw.bt_im_32, R.raw.bt_im_33, R.raw.bt_im_34, R.raw.bt_im_35, R.raw.bt_im_36,
            R.raw.bt_im_37, R.raw.bt_im_38, R.raw.bt_im_39, R.raw.bt_im_40, R.raw.bt_im_41, R.raw.bt_im_42,
            R.raw.bt_im_43, R.raw.bt_im_44, R.raw.bt_im_45, R.raw.bt_im_46, R.raw.bt_im_47, R.raw.bt_im_48,
            R.raw.bt_im_49, R.raw.bt_im_50, R.raw.bt_im_51, R.raw.bt_im_52, R.raw.bt_im_53, R.raw.bt_im_54,
            R.raw.bt_im_55, R.raw.bt_im_56, R.raw.bt_im_57, R.raw.bt_im_58, R.raw.gz_im_59, R.raw.bt_im_60,
            R.raw.bt_im_61, R.raw.bt_im_62, R.raw.bt_im_63, R.raw.bt_im_64, R.raw.bt_im_65, R.raw.bt_im_66,
            R.raw.bt_im_67, R.raw.bt_im_68, R.raw.bt_im_69, R.raw.bt_im_70, R.raw.bt_im_71, R.raw.bt_im_72,
            R.raw.bt_im_73, R.raw.bt_im_74, R.raw.bt_im_75, R.raw.bt_im_76, R.raw.bt_im_77, R.raw.bt_im_78,
            R.raw.bt_im_79, R.raw.bt_im_80, R.raw.bt_im_81, R.raw.bt_im_82, R.raw.bt_im_83, R.raw.bt_im_84,
            R.raw.bt_im_85, R.raw.bt_im_86, R.raw.bt_im_87, R.raw.bt_im_88, R.raw.bt_im_89, R.raw.bt_im_90,
            R.raw.bt_im_91, R.raw.bt_im_92, R.raw.bt_im_93, R.raw.bt_im_94, R.raw.bt_im_95, R.raw.bt_im_96,
            R.raw.bt_im_97, R.raw.bt_im_98, R.raw.bt_im_99, R.raw.bt_im_100, R.raw.bt_im_101, R.raw.bt_im_102,
            R.raw.bt_im_103, R.raw.bt_im_104, R.raw.bt_im_105, R.raw.bt_im_106, R.raw.bt_im_107, R.raw.bt_im_108,
            R.raw.bt_im_109, R.raw.bt_im_110, R.raw.bt_im_111, R.raw.bt_im_112, R.raw.bt_im_113, R.raw.bt_im_114,
            R.raw.bt_im_115, R.raw.bt_im_116, R.raw.bt_im_117, R.raw.bt_im_118, R.raw.bt_im_119, R.raw.gz_im_120,
            R.raw.gz_im_121, R.raw.gz_im_122, R.raw.gz_im_123
    };

    final int[] IMAGES_2 = new int[]{
            R.raw.gd_im_0, R.raw.gd_im_1, R.raw.gd_im_2, R.raw.gd_im_3, R.raw.gd_im_4, R.raw.gd_im_5, R.raw.gd_im_6,
            R.raw.gd_im_7, R.raw.gd_im_8, R.raw.gd_im_9, R.raw.gd_im_10, R.raw.gd_im_11, R.raw.gd_im_12,
            R.raw.gd_im_13, R.raw.gd_im_14, R.raw.gd_im_15, R.raw.gd_im_16, R.raw.gd_im_17, R.raw.gd_im_18,
            R.raw.gd_im_19, R.raw.gd_im_20, R.raw.gd_im_21, R.raw.gd_im_22, R.raw.gd_im_23, R.raw.gd_im_24,
            R.raw.gd_im_25, R.raw.gd_im_26, R.raw.gd_im_27, R.raw.gd_im_28, R.raw.gd_im_29, R.raw.gd_im_30,
            R.raw.gd_im_31, R.raw.gd_im_32, R.raw.gd_im_33, R.raw.gd_im_34, R.raw.gd_im_35, R.raw.gd_im_36,
            R.raw.gd_im_37, R.raw.gd_im_38, R.raw.gd_im_39, R.raw.gd_im_40, R.raw.gd_im_41, R.raw.gd_im_42,
            R.raw.gd_im_43, R.raw.gd_im_44, R.raw.gd_im_45, R.raw.gd_im_46, R.raw.gd_im_47, R.raw.gd_im_48,
            R.raw.gd_im_49, R.raw.gd_im_50, R.raw.gd_im_51, R.raw.gd_im_52, R.raw.gd_im_53, R.raw.gd_im_54,
            R.raw.gd_im_55, R.raw.gd_im_56, R.raw.gd_im_57, R.raw.gd_im_58, R.raw.gd_im_59, R.raw.gd_im_60,
            R.raw.gd_im_61, R.raw.gd_im_62, R.raw.gd_im_63, R.raw.gd_im_64, R.raw.gd_im_65, R.raw.gd_im_66,
            R.raw.gd_im_67, R.raw.gd_im_68, R.raw.gd_im_69, R.raw.gd_im_70, R.raw.gd_im_71, R.raw.gd_im_72,
            R.raw.gd_im_73, R.raw.gd_im_74, R.raw.gd_im_75, R.raw.gd_im_76, R.raw.gd_im_77, R.raw.gd_im_78,
            R.raw.gd_im_79, R.raw.gd_im_80, R.raw.gd_im_81, R.raw.gd_im_82, R.raw.gd_im_83, R.raw.gd_im_84,
            R.raw.gd_im_85, R.raw.gd_im_86, R.raw.gd_im_87, R.raw.gd_im_88, R.raw.gd_im_89, R.raw.gd_im_90,
            R.raw.gd_im_91, R.raw.gd_im_92, R.raw.gd_im_93, R.raw.gd_im_94, R.raw.gd_im_95, R.raw.gd_im_96,
            R.raw.gd_im_97, R.raw.gd_im_98, R.raw.gd_im_99, R.raw.gd_im_100, R.raw.gd_im_101, R.raw.gd_im_102,
            R.raw.gd_im_103, R.raw.gd_im_104, R.raw.gd_im_105, R.raw.gd_im_106, R.raw.gd_im_107, R.raw.gd_im_108,
            R.raw.gd_im_109, R.raw.gd_im_110, R.raw.gd_im_111, R.raw.gd_im_112, R.raw.gd_im_113, R.raw.gd_im_114,
            R.raw.gd_im_115, R.raw.gd_im_116, R.raw.gd_im_117, R.raw.gd_im_118, R.raw.gd_im_119,
    };
    final int[] IMAGES_1 = new int[]{
            R.raw.st_im_0, R.raw.gd_im_1, R.raw.st_im_2, R.raw.st_im_3, R.raw.st_im_4, R.raw.st_im_5, R.raw.st_im_6,
            R.raw.st_im_7, R.raw.st_im_8, R.raw.st_im_9, R.raw.st_im_10, R.raw.st_im_11, R.raw.st_im_12,
            R.raw.st_im_13, R.raw.st_im_14, R.raw.st_im_15, R.raw.st_im_16, R.raw.st_im_17, R.raw.st_im_18,
            R.raw.st_im_19, R.raw.st_im_20, R.raw.st_im_21, R.raw.st_im_22, R.raw.st_im_23, R.raw.st_im_24,
            R.raw.st_im_25, R.raw.st_im_26, R.raw.st_im_27, R.raw.st_im_28, R.raw.st_im_29, R.raw.st_im_30,
            R.raw.st_im_31, R.raw.st_im_32, R.raw.st_im_33, R.raw.st_im_34, R.raw.st_im_35, R.raw.st_im_36,
            R.raw.st_im_37, R.raw.st_im_38, R.raw.st_im_39, R.raw.st_im_40, R.raw.st_im_41, R.raw.st_im_42,
            R.raw.st_im_43, R.raw.st_im_44, R.raw.st_im_45, R.raw.st_im_46, R.raw.st_im_47, R.raw.st_im_48,
            R.raw.st_im_49, R.raw.st_im_50, R.raw.st_im_51, R.raw.st_im_52, R.raw.st_im_53, R.raw.st_im_54,
            R.raw.st_im_55, R.raw.st_im_56, R.raw.st_im_57, R.raw.st_im_58, R.raw.st_im_59, R.raw.st_im_60,
            R.raw.st_im_61, R.raw.st_im_62, R.raw.st_im_63, R.raw.st_im_64, R.raw.st_im_65, R.raw.st_im_66,
            R.raw.st_im_67, R.raw.st_im_68, R.raw.st_im_69, R.raw.st_im_70, R.raw.st_im_71, R.raw.st_im_72,
            R.raw.st_im_73, R.raw.st_im_74, R.raw.st_im_75, R.raw.st_im_76, R.raw.st_im_77, R.raw.st_im_78,
            R.raw.st_im_79, R.raw.st_im_80, R.raw.st_im_81, R.raw.st_im_82, R.raw.st_im_83, R.raw.st_im_84,
            R.raw.st_im_85, R.raw.st_im_86, R.raw.st_im_87, R.raw.st_im_88, R.raw.st_im_89, R.raw.st_im_90,
    };
    /**
     * IMAGES is the set the image uploaders read; it stays IMAGES_2 until onClickUpdate picks
     * another. For the from-file mode, fileName 0, downloadImagesWithCompression reads numbered
     * files and a count of 255 instead of this array.
     */
    int[] IMAGES = IMAGES_2; //  Select images
    //endregion

    Palitra[] palitra = new Palitra[256*256];
    /**
     * One palette slot: a 24-bit color packed as first byte + second << 8 + third << 16 from
     * imageMemory, and how many pixels use it. The palitra array declared above has 65536 slots;
     * slots past the current color count stay null, and once it is full no new colors are added.
     */
    class Palitra{
        int color;
        int count;

        Palitra(int color, int count){
            this.color = color;
            this.count = count;
        }
    }

    /**
     * listFiles returns null when the app folder under external storage is missing or cannot be
     * read, and only then are folders created: the app folder, its Panel subfolder, and Firmwares
     * and Images inside that. Each level is made only if the one above exists or was just created,
     * and result ends as the outcome of the last step tried. The Images folder is where
     * readBmpFile looks for numbered .bmp files.
     */
    private void checkFile() {
        File Files[] = new File(Environment.getExternalStorageDirectory().toString()+"/Autoterm/").listFiles();
        boolean result;
        if(Files == null) {
            Log.i(TAG, "create folders");
            File folder_autoterm = new File(Environment.getExternalStorageDirectory(), "Autoterm");
                result = folder_autoterm.exists();
                if (!result) {
                    result = folder_autoterm.mkdir();
                }
                if(result){
                    File folder_air = new File(Environment.getExternalStorageDirectory()+"/Autoterm", "Panel");
                    result = folder_air.exists();
                    if (!result) {
                        result = folder_air.mkdir();
                    }
                    if(result){
                        File folder_air_firmwares = new File(Environment.getExternalStorageDirectory()+"/Autoterm/Panel", "Firmwares");
                        result = folder_air_firmwares.exists();
                        if (!result) {
                            result = folder_air_firmwares.mkdir();
                        }
                        if(result){
                            File folder_air_images = new File(Environment.getExternalStorageDirectory()+"/Autoterm/Panel", "Images");
                            result = folder_air_images.exists();
                            if (!result) {
                                result = folder_air_images.mkdir();
                            }
                        }
                    }
                }
            Log.i(TAG, "result: "+result);
        } else {
            Log.i(TAG, "filesArray: "+Arrays.toString(Files));
        }
    }

    /**
     * Runs one upload for the chosen list entry. It refills PicMemory with 0xFF, resets the
     * progress, sets startAddr from the entry and endAddr to 0x00FFFFFF until readBin sets the
     * real end, then dispatches on fileName: -10 starts the modem path, a positive value is a raw
     * resource id passed to downloadFirmware, 0 uploads numbered bitmaps from storage, and -1, -3,
     * -4, -9 and -5 pick an IMAGES_ set for downloadImages.
     */
    public void onClickUpdate(){
        if(isAction) {
            if (filePostionSelected != 0) {
                for (int i = 0; i < 262144; i++) {
                    PicMemory[i] = (byte) 0xFF;
                }
                pointOnServer = 0;
                updateProgress = 0;
                endAddr = 0x00FFFFFF;
                startAddr = listFirmwares.get(positionListFirmwares).startAddrFirmware;

                if (listFirmwares.get(positionListFirmwares).fileName == -10) { //Modem update
                    downloadModem(listFirmwares.get(positionListFirmwares).version);
                } else {

                    // Firmware and picture uploads need an open socket; without one the click does
                    // nothing. The modem path above does not check it.
                    if (Terminal.service != null && Terminal.service.socket != null) {
                        if (listFirmwares.get(positionListFirmwares).fileName > 0) {
                            downloadFirmware(listFirmwares.get(positionListFirmwares).fileName, true, 2);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == 0) {
                            IMAGES = IMAGES_2;
                            downloadImages(1, true);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == -1) {
                            IMAGES = IMAGES_2;
                            downloadImages(1, false);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == -3) {
                            IMAGES = IMAGES_3;
                            downloadImages(1, false);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == -4) {
                            IMAGES = IMAGES_4;
                            downloadImages(1, false);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == -9) {
                            IMAGES = IMAGES_MAZ;
                            downloadImages(1, false);
                        } else if (listFirmwares.get(positionListFirmwares).fileName == -5) {
                            IMAGES = IMAGES_50;
                            downloadImages(1, false);
                        }
                    }
                }
            } else {
                Toast.makeText(activity, getString(R.string.update_select_version), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests the fixed firmware name through the server path; the receiver matches incoming JSON
     * against that name.
     */
    public void onClickTest(View view) {
        downloadFirmwareOnServer("12.0.2.2");
    }

    /**
     * Pulls a named firmware from a server in chunks of 300 lines on its own thread. Each round
     * broadcasts the name, start line and count to the main activity, then spins up to 30 s until
     * the receiver sets serverResult. On 1 the chunk is appended and the start moves on by 300 (0,
     * 300, 600 and so on) up to 100000; on 0, a chunk for another name, the thread ends. A timeout
     * leaves -1 and counts as an error, and the tenth error ends the thread.
     */
    public void downloadFirmwareOnServer(String firmwareName) {
        new Thread(() -> {
            int line = 0, quantity = 300;
            String data = "";
            // serverName has to be set before the first request so the receiver can match the
            // reply.
            serverName = firmwareName;
            int errors = 0;

            while(line < 100000) {
                // Reset before each request so the wait below only sees a reply to this one.
                serverResult = -1;

                Intent intent = new Intent("com.calmemex.advers.MainActivity");
                intent.putExtra("get_firmware", true);
                intent.putExtra("firmware_name", firmwareName);
                intent.putExtra("firmware_line", line);
                intent.putExtra("firmware_quantity", quantity);
                getActivity().sendBroadcast(intent);

                long waitStart = System.currentTimeMillis();
                do {

                } while (serverResult == -1 && System.currentTimeMillis() - waitStart < 30000);

                if (serverResult == 1) {
                    data += serverData;
                    line += quantity;
                } else if (serverResult == 0 || ++errors >= 10) {
                    return;
                }
            }
        }).start();
    }

    public void onClickCancel(){
        // The screen is looked up by its tag rather than taken as this, and it is hidden, not
        // removed.
        CheckUpdateFragment fragment = (CheckUpdateFragment) getActivity().getSupportFragmentManager().findFragmentByTag("UPDATE_FRAGMENT");

        if(fragment != null){
            hideFragment(fragment);
        }

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        // The setup screen this one opened over was hidden, not removed: show it again, with its
        // values and controls as they were. type_device is the adapter's type here, not the setup
        // screen's, and the device list opens this screen over no setup screen at all.
        for (String tag : new String[]{"SETUP_AIR_FRAGMENT", "SETUP_BINAR_FRAGMENT", "SETUP_14TCMINI_FRAGMENT", "SETUP_SPHEROS_FRAGMENT", "SETUP_BINAR10_FRAGMENT"}) {
            Fragment setupFragment = getActivity().getSupportFragmentManager().findFragmentByTag(tag);
            if (setupFragment != null && setupFragment.isHidden()) {
                transaction.show(setupFragment);
            }
        }
        transaction.commit();
    }

    /**
     * Hides the given fragment with fade animations in its own transaction. Hiding does not stop
     * the fragment, so its receiver and timers keep running until onDestroy.
     */
    public void hideFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

        transaction.hide(fragment);
        Log.d("Shown", "Hide");

        transaction.commit();
    }

    /**
     * Rebuilds the list rows from listFirmwarePanel, each row holding only the entry name under
     * TIME, bound to text_time. The list's saved state is taken before setAdapter and restored
     * after it to keep the scroll position, then the list scrolls to its last row. The tag panel
     * is what DrawerItemClickListener checks before acting on a tap.
     */
    public void viewListPanel() {
        ListView lvData = (ListView) rootView.findViewById(R.id.list_panel_fragment_update);

        // The layout may lack the list, in which case no adapter is built.
        if(lvData != null) {

            arrayListPanel.clear();

            for (String item : listFirmwarePanel) {
                HashMap<String, Object> m = new HashMap<String, Object>();
                m.put(TIME, item);
                arrayListPanel.add(m);
            }

            if(adapterListPanel != null){
                adapterListPanel = null;
            }

            adapterListPanel = new SimpleAdapter(activity, arrayListPanel, R.layout.list_update,
                    new String[]{TIME, TITLE, DESCRIPTION, ICON},
                    new int[]{R.id.text_time, R.id.text1, R.id.text2, R.id.img});

            Parcelable state = lvData.onSaveInstanceState();
            lvData.setAdapter(adapterListPanel);
            lvData.onRestoreInstanceState(state);
            lvData.setOnItemClickListener(new DrawerItemClickListener());
            lvData.smoothScrollToPosition(lvData.getCount()-1);
            lvData.setTag("panel");
        }
    }

    /**
     * Fills listFirmwares with the packages offered for the connected device, then copies their
     * names in the same order into listFirmwarePanel. The first choice is made from versionPanel;
     * when that gives no match, the bootloader version from the last 0xA8 reply decides, and
     * failing both a default set is used. A from-file picture entry with fileName 0 is appended
     * last unless parsing throws.
     */
    private void listFile(){
        try {
            boolean flag_file = false;
            Log.i(TAG, "listFile, versionPanel:" + versionPanel + ", versionBootloader:" + versionBootloader);
            int[] version;
            if(versionPanel != null && versionPanel.length() >= 7){
                String[] str = versionPanel.split("\\.");
                version = new int[str.length];
                if(!str[0].equals("-")) {
                    for (int i = 0; i < str.length; i++) {
                        version[i] = Integer.parseInt(str[i]);
                    }
                }

                listFirmwares.clear();

                // Major version: 8, 12 and 126 have entry sets; any other value adds nothing here
                // and falls through to the bootloader choice.
                switch (version[0]) {
                    case 8: {
                        if (version[2] == 31 || version[2] == 33) {
                            ListFirmwares firmwareBootloader = new ListFirmwares();
                            firmwareBootloader.name = "Bootloader PU-28 (GEN3), version 14.3";
                            firmwareBootloader.description = "";
                            firmwareBootloader.fileName = R.raw.pu28_boot_14_3;
                            firmwareBootloader.startAddrFirmware = 0x0000C000;
                            firmwareBootloader.startAddrCrc = 0x0001C000;
                            firmwareBootloader.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader.counter = 1;
                            firmwareBootloader.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader);

                            ListFirmwares firmwareBootloader1 = new ListFirmwares();
                            firmwareBootloader1.name = "PU-28 (GEN3), version 8.0.31.50";
                            firmwareBootloader1.description = getString(R.string.update_description_31v41);
                            firmwareBootloader1.fileName = R.raw.pu28_8_0_31_50;
                            firmwareBootloader1.startAddrFirmware = 0x0000C000;
                            firmwareBootloader1.startAddrCrc = 0x0001C000;
                            firmwareBootloader1.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader1.counter = 1;
                            firmwareBootloader1.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader1);

                            ListFirmwares firmware1;
                            if (version[3] < 50) {
                                firmware1 = new ListFirmwares();
                                firmware1.name = "Images PU-28 GEN3 version < 50";
                                firmware1.description = "";
                                firmware1.fileName = -3;
                                firmware1.startAddrFirmware = 0x0000C000;
                                firmware1.startAddrCrc = 0x0001C000;
                                firmware1.endAddrCrc = 0x000FFFFF;
                                firmware1.counter = 1;
                                firmware1.isAddInfo = true;
                                listFirmwares.add(firmware1);

                            } else {
                                firmware1 = new ListFirmwares();
                                firmware1.name = "Images PU-28 GEN3 version > 49";
                                firmware1.description = "";
                                firmware1.fileName = -5;
                                firmware1.startAddrFirmware = 0x0000C000;
                                firmware1.startAddrCrc = 0x0001C000;
                                firmware1.endAddrCrc = 0x000FFFFF;
                                firmware1.counter = 1;
                                firmware1.isAddInfo = true;
                                listFirmwares.add(firmware1);
                            }
                            flag_file = true;
                        } else if (version[2] == 1) {
                            // Entries in this branch start at 0x8000 and have no addInfo header,
                            // unlike the 0xC000 entries above.
                            ListFirmwares firmware = new ListFirmwares();
                            firmware.name = "PU-28 (TM), version 8.0.1.39";
                            firmware.description = "";
                            firmware.fileName = R.raw.pu28_8_0_3_39;
                            firmware.startAddrFirmware = 0x00008000;
                            firmware.startAddrCrc = 0x0001C000;
                            firmware.endAddrCrc = 0x000FFFFF;
                            firmware.counter = 1;
                            firmware.isAddInfo = false;
                            listFirmwares.add(firmware);

                            ListFirmwares firmware1 = new ListFirmwares();
                            firmware1.name = "Images PU-28 (TM)";
                            firmware1.description = "";
                            firmware1.fileName = -1;
                            firmware1.startAddrFirmware = 0x00008000;
                            firmware1.startAddrCrc = 0x0001C000;
                            firmware1.endAddrCrc = 0x000FFFFF;
                            firmware1.counter = 1;
                            firmware1.isAddInfo = false;
                            listFirmwares.add(firmware1);
                            flag_file = true;
                        } else if (version[2] == 3) {
                            ListFirmwares firmware2 = new ListFirmwares();
                            firmware2.name = "PU-28 (GEN1), version 8.0.3.39";
                            firmware2.description = "";
                            firmware2.fileName = R.raw.pu28_8_0_3_39;
                            firmware2.startAddrFirmware = 0x00008000;
                            firmware2.startAddrCrc = 0x0001C000;
                            firmware2.endAddrCrc = 0x000FFFFF;
                            firmware2.counter = 1;
                            firmware2.isAddInfo = false;
                            listFirmwares.add(firmware2);

                            ListFirmwares firmware1 = new ListFirmwares();
                            firmware1.name = "Images PU-28 (GEN1)";
                            firmware1.description = "";
                            firmware1.fileName = -1;
                            firmware1.startAddrFirmware = 0x00008000;
                            firmware1.startAddrCrc = 0x0001C000;
                            firmware1.endAddrCrc = 0x000FFFFF;
                            firmware1.counter = 1;
                            firmware1.isAddInfo = false;
                            listFirmwares.add(firmware1);

                            flag_file = true;
                        }
                        break;
                    }
                    // For 12 the set is the adapter firmware, whose CRC area is only 0x400 to
                    // 0x40B, and the modem entry with code -10.
                    case 12: {
                        ListFirmwares firmware = new ListFirmwares();
                        firmware.name = "BLE Adapter, version 12.0.2.9";
                        firmware.description = "";
                        firmware.fileName = R.raw.adapter_12_0_2_9;
                        firmware.startAddrFirmware = 0x00000000;
                        firmware.startAddrCrc = 0x00000400;
                        firmware.endAddrCrc = 0x0000040B;
                        firmware.counter = 1;
                        firmware.isAddInfo = false;
                        listFirmwares.add(firmware);

                        ListFirmwares modem = new ListFirmwares();
                        modem.name = "Modem Autoterm (ECO), version 2.0.2.15";
                        modem.version = "2.0.2.15";
                        modem.description = "";
                        // -10 sends onClickUpdate to downloadModem, which loads its own raw file
                        // and passes version on as the target version.
                        modem.fileName = -10;
                        modem.startAddrFirmware = 0x0000C000;
                        modem.startAddrCrc = 0x0001C000;
                        modem.endAddrCrc = 0x0001C006;
                        modem.counter = 1;
                        modem.isAddInfo = false;
                        listFirmwares.add(modem);

                        flag_file = true;
                        break;
                    }
                    // For 126 the third part picks the set: 30 and 39 get a bootloader, a
                    // firmware, a picture set and two further firmware files, all with addInfo;
                    // any other value gets the older set without addInfo.
                    case 126: {
                        if (version[2] == 30) {
                            ListFirmwares firmwareBootloader = new ListFirmwares();
                            firmwareBootloader.name = "Bootloader PU-28 (CAN3), version 15.3";
                            firmwareBootloader.description = "";
                            firmwareBootloader.fileName = R.raw.pu28_boot_15_3;
                            firmwareBootloader.startAddrFirmware = 0x0000C000;
                            firmwareBootloader.startAddrCrc = 0x0001C000;
                            firmwareBootloader.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader.counter = 1;
                            firmwareBootloader.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader);

                            ListFirmwares firmwareBootloader1 = new ListFirmwares();
                            firmwareBootloader1.name = "PU-28 (CAN3), version 126.0.30.50 Canada";
                            firmwareBootloader1.description = "";
                            firmwareBootloader1.fileName = R.raw.pu28_126_0_30_50_canada;
                            firmwareBootloader1.startAddrFirmware = 0x0000C000;
                            firmwareBootloader1.startAddrCrc = 0x0001C000;
                            firmwareBootloader1.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader1.counter = 1;
                            firmwareBootloader1.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader1);

                            // Same split as for major 8: a fourth part below 50 uses code -3,
                            // otherwise -5.
                            if (version[3] < 50) {
                                ListFirmwares firmware1 = new ListFirmwares();
                                firmware1.name = "Images PU-28 CAN3";
                                firmware1.description = "";
                                firmware1.fileName = -3;
                                firmware1.startAddrFirmware = 0x0000C000;
                                firmware1.startAddrCrc = 0x0001C000;
                                firmware1.endAddrCrc = 0x000FFFFF;
                                firmware1.counter = 1;
                                firmware1.isAddInfo = true;
                                listFirmwares.add(firmware1);
                            } else {
                                ListFirmwares firmware1 = new ListFirmwares();
                                firmware1.name = "Images PU-28 CAN3 version > 49";
                                firmware1.description = "";
                                firmware1.fileName = -5;
                                firmware1.startAddrFirmware = 0x0000C000;
                                firmware1.startAddrCrc = 0x0001C000;
                                firmware1.endAddrCrc = 0x000FFFFF;
                                firmware1.counter = 1;
                                firmware1.isAddInfo = true;
                                listFirmwares.add(firmware1);
                            }

                            ListFirmwares firmware2 = new ListFirmwares();
                            firmware2.name = "Firmware Binar-10 (34.0.3.9 12v)";
                            firmware2.description = "";
                            firmware2.fileName = R.raw.heater_34_0_3_9_12v;
                            firmware2.startAddrFirmware = 0x00008000;
                            firmware2.startAddrCrc = 0x0001C000;
                            firmware2.endAddrCrc = 0x000FFFFF;
                            firmware2.counter = 1;
                            firmware2.isAddInfo = true;
                            listFirmwares.add(firmware2);

                            ListFirmwares firmware3 = new ListFirmwares();
                            firmware3.name = "Firmware Binar-10 (34.0.3.9 24v)";
                            firmware3.description = "";
                            firmware3.fileName = R.raw.heater_34_0_3_9_24v;
                            firmware3.startAddrFirmware = 0x00008000;
                            firmware3.startAddrCrc = 0x0001C000;
                            firmware3.endAddrCrc = 0x000FFFFF;
                            firmware3.counter = 1;
                            firmware3.isAddInfo = true;
                            listFirmwares.add(firmware3);
                        } else if (version[2] == 39) {
                            ListFirmwares firmwareBootloader = new ListFirmwares();
                            firmwareBootloader.name = "Bootloader PU-28 (CAN3), version 15.3";
                            firmwareBootloader.description = "";
                            firmwareBootloader.fileName = R.raw.pu28_boot_15_3;
                            firmwareBootloader.startAddrFirmware = 0x0000C000;
                            firmwareBootloader.startAddrCrc = 0x0001C000;
                            firmwareBootloader.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader.counter = 1;
                            firmwareBootloader.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader);

                            ListFirmwares firmwareBootloader1 = new ListFirmwares();
                            firmwareBootloader1.name = "PU-28 (CAN3 MAZ), version 126.0.30.41";
                            firmwareBootloader1.description = "";
                            firmwareBootloader1.fileName = R.raw.pu28_126_0_30_41;
                            firmwareBootloader1.startAddrFirmware = 0x0000C000;
                            firmwareBootloader1.startAddrCrc = 0x0001C000;
                            firmwareBootloader1.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader1.counter = 1;
                            firmwareBootloader1.isAddInfo = true;
                            listFirmwares.add(firmwareBootloader1);

                            ListFirmwares firmware1 = new ListFirmwares();
                            firmware1.name = "Images PU-28 CAN3 MAZ";
                            firmware1.description = "";
                            // -9 selects IMAGES_MAZ in onClickUpdate.
                            firmware1.fileName = -9;
                            firmware1.startAddrFirmware = 0x0000C000;
                            firmware1.startAddrCrc = 0x0001C000;
                            firmware1.endAddrCrc = 0x000FFFFF;
                            firmware1.counter = 1;
                            firmware1.isAddInfo = true;
                            listFirmwares.add(firmware1);

                            ListFirmwares firmware2 = new ListFirmwares();
                            firmware2.name = "Firmware Binar-10 (34.0.3.9 12v)";
                            firmware2.description = "";
                            firmware2.fileName = R.raw.heater_34_0_3_9_12v;
                            firmware2.startAddrFirmware = 0x00008000;
                            firmware2.startAddrCrc = 0x0001C000;
                            firmware2.endAddrCrc = 0x000FFFFF;
                            firmware2.counter = 1;
                            firmware2.isAddInfo = true;
                            listFirmwares.add(firmware2);

                            ListFirmwares firmware3 = new ListFirmwares();
                            firmware3.name = "Firmware Binar-10 (34.0.3.9 24v)";
                            firmware3.description = "";
                            firmware3.fileName = R.raw.heater_34_0_3_9_24v;
                            firmware3.startAddrFirmware = 0x00008000;
                            firmware3.startAddrCrc = 0x0001C000;
                            firmware3.endAddrCrc = 0x000FFFFF;
                            firmware3.counter = 1;
                            firmware3.isAddInfo = true;
                            listFirmwares.add(firmware3);
                        } else {
                            ListFirmwares firmwareBootloader = new ListFirmwares();
                            firmwareBootloader.name = "Bootloader PU-28 (CAN2), version 13.3";
                            firmwareBootloader.description = "";
                            firmwareBootloader.fileName = R.raw.pu28_boot_13_3;
                            firmwareBootloader.startAddrFirmware = 0x0000C000;
                            firmwareBootloader.startAddrCrc = 0x0001C000;
                            firmwareBootloader.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader.counter = 1;
                            firmwareBootloader.isAddInfo = false;
                            listFirmwares.add(firmwareBootloader);

                            ListFirmwares firmwareBootloader1 = new ListFirmwares();
                            firmwareBootloader1.name = "PU-28 (CAN2), version 126.0.102.41";
                            firmwareBootloader1.description = "";
                            firmwareBootloader1.fileName = R.raw.pu28_126_0_102_41;
                            firmwareBootloader1.startAddrFirmware = 0x0000C000;
                            firmwareBootloader1.startAddrCrc = 0x0001C000;
                            firmwareBootloader1.endAddrCrc = 0x000FFFFF;
                            firmwareBootloader1.counter = 1;
                            firmwareBootloader1.isAddInfo = false;
                            listFirmwares.add(firmwareBootloader1);

                            ListFirmwares firmware1 = new ListFirmwares();
                            firmware1.name = "Images PU-28 CAN2";
                            firmware1.description = "";
                            firmware1.fileName = -1;
                            firmware1.startAddrFirmware = 0x0000C000;
                            firmware1.startAddrCrc = 0x0001C000;
                            firmware1.endAddrCrc = 0x000FFFFF;
                            firmware1.counter = 1;
                            firmware1.isAddInfo = false;
                            listFirmwares.add(firmware1);

                            ListFirmwares firmware2 = new ListFirmwares();
                            firmware2.name = "Firmware Binar-10 (34.0.3.9 12v)";
                            firmware2.description = "";
                            firmware2.fileName = R.raw.heater_34_0_3_9_12v;
                            firmware2.startAddrFirmware = 0x00008000;
                            firmware2.startAddrCrc = 0x0001C000;
                            firmware2.endAddrCrc = 0x000FFFFF;
                            firmware2.counter = 1;
                            firmware2.isAddInfo = false;
                            listFirmwares.add(firmware2);

                            ListFirmwares firmware3 = new ListFirmwares();
                            firmware3.name = "Firmware Binar-10 (34.0.3.9 24v)";
                            firmware3.description = "";
                            firmware3.fileName = R.raw.heater_34_0_3_9_24v;
                            firmware3.startAddrFirmware = 0x00008000;
                            firmware3.startAddrCrc = 0x0001C000;
                            firmware3.endAddrCrc = 0x000FFFFF;
                            firmware3.counter = 1;
                            firmware3.isAddInfo = false;
                            listFirmwares.add(firmware3);
                        }

                        flag_file = true;
                        break;
                    }
                }

                // Appended after whichever set was built; when no case matched it is dropped again
                // by the clear below and added once more at the end.
                ListFirmwares firmware1 = new ListFirmwares();
                firmware1.name = "Images PU-28 GEN3 from file";
                firmware1.description = "";
                firmware1.fileName = 0;
                firmware1.startAddrFirmware = 0x0000C000;
                firmware1.startAddrCrc = 0x0001C000;
                firmware1.endAddrCrc = 0x000FFFFF;
                firmware1.counter = 1;
                firmware1.isAddInfo = true;
                listFirmwares.add(firmware1);
            }

            // A match returns here, so the bootloader choice below only runs when versionPanel was
            // short, unknown or unparsed.
            if(flag_file){

                listFirmwarePanel.clear();
                for (int i = 0; i < listFirmwares.size(); i++) {
                    listFirmwarePanel.add(listFirmwares.get(i).name);
                }
                return;
            }

            listFirmwares.clear();
            // versionBootloader stays null until an 0xA8 reply is parsed, and listFile runs during
            // onViewCreated, so this step uses whatever was stored by then and is skipped when
            // nothing was.
            if(versionBootloader != null){
                // 1.0 and 1.1 are compared as text; the other cases test the high nibble alone, so
                // 13.0 through 13.15 all pick the 13 set.
                if(versionBootloader.equals("1.0") || versionBootloader.equals("1.1")){
                    ListFirmwares firmware = new ListFirmwares();
                    firmware.name = "BLE Adapter, version 12.0.2.9";
                    firmware.description = "";
                    firmware.fileName = R.raw.adapter_12_0_2_9;
                    firmware.startAddrFirmware = 0x00000000;
                    firmware.startAddrCrc = 0x00000400;
                    firmware.endAddrCrc = 0x0000040B;
                    firmware.counter = 1;
                    firmware.isAddInfo = false;
                    listFirmwares.add(firmware);

                    ListFirmwares modem = new ListFirmwares();
                    modem.name = "Modem Autoterm (ECO), version 2.0.2.15";
                    modem.version = "2.0.2.15";
                    modem.description = "";
                    modem.fileName = -10;
                    modem.startAddrFirmware = 0x0000C000;
                    modem.startAddrCrc = 0x0001C000;
                    modem.endAddrCrc = 0x0001C006;
                    modem.counter = 1;
                    modem.isAddInfo = false;
                    listFirmwares.add(modem);

                    flag_file = true;
                } else if(versionBootloaderA == 13){

                    ListFirmwares firmwareBootloader = new ListFirmwares();
                    firmwareBootloader.name = "Bootloader PU-28 (CAN2), version 13.3";
                    firmwareBootloader.description = "";
                    firmwareBootloader.fileName = R.raw.pu28_boot_13_3;
                    firmwareBootloader.startAddrFirmware = 0x0000C000;
                    firmwareBootloader.startAddrCrc = 0x0001C000;
                    firmwareBootloader.endAddrCrc = 0x000FFFFF;
                    firmwareBootloader.counter = 1;
                    firmwareBootloader.isAddInfo = false;
                    listFirmwares.add(firmwareBootloader);

                    ListFirmwares firmware = new ListFirmwares();
                    firmware.name = "PU-28 (CAN2), version 126.0.102.41";
                    firmware.description = "";
                    firmware.fileName = R.raw.pu28_126_0_102_41;
                    firmware.startAddrFirmware = 0x0000C000;
                    firmware.startAddrCrc = 0x0001C000;
                    firmware.endAddrCrc = 0x000FFFFF;
                    firmware.counter = 1;
                    firmware.isAddInfo = false;
                    listFirmwares.add(firmware);

                    ListFirmwares firmware1 = new ListFirmwares();
                    firmware1.name = "Images PU-28 CAN2";
                    firmware1.description = "";
                    firmware1.fileName = -1;
                    firmware1.startAddrFirmware = 0x0000C000;
                    firmware1.startAddrCrc = 0x0001C000;
                    firmware1.endAddrCrc = 0x000FFFFF;
                    firmware1.counter = 1;
                    firmware1.isAddInfo = false;
                    listFirmwares.add(firmware1);
                    flag_file = true;
                }else if(versionBootloaderA == 14){

                    ListFirmwares firmwareBootloader = new ListFirmwares();
                    firmwareBootloader.name = "Bootloader PU-28 (GEN3), version 14.3";
                    firmwareBootloader.description = "";
                    firmwareBootloader.fileName = R.raw.pu28_boot_14_3;
                    firmwareBootloader.startAddrFirmware = 0x0000C000;
                    firmwareBootloader.startAddrCrc = 0x0001C000;
                    firmwareBootloader.endAddrCrc = 0x000FFFFF;
                    firmwareBootloader.counter = 1;
                    firmwareBootloader.isAddInfo = true;
                    listFirmwares.add(firmwareBootloader);

                    ListFirmwares firmware = new ListFirmwares();
                    firmware.name = "PU-28 (GEN3), version 8.0.31.50";
                    firmware.description = getString(R.string.update_description_31v41);
                    firmware.fileName = R.raw.pu28_8_0_31_50;
                    firmware.startAddrFirmware = 0x0000C000;
                    firmware.startAddrCrc = 0x0001C000;
                    firmware.endAddrCrc = 0x000FFFFF;
                    firmware.counter = 1;
                    firmware.isAddInfo = true;
                    listFirmwares.add(firmware);

                    ListFirmwares firmware1 = new ListFirmwares();
                    firmware1.name = "Images PU-28 GEN3 version > 49";
                    firmware1.description = "";
                    firmware1.fileName = -5;
                    firmware1.startAddrFirmware = 0x0000C000;
                    firmware1.startAddrCrc = 0x0001C000;
                    firmware1.endAddrCrc = 0x000FFFFF;
                    firmware1.counter = 1;
                    firmware1.isAddInfo = true;
                    listFirmwares.add(firmware1);

                    flag_file = true;
                }else if(versionBootloaderA == 15){

                    ListFirmwares firmwareBootloader = new ListFirmwares();
                    firmwareBootloader.name = "Bootloader PU-28 (CAN3), version 15.3";
                    firmwareBootloader.description = "";
                    firmwareBootloader.fileName = R.raw.pu28_boot_15_3;
                    firmwareBootloader.startAddrFirmware = 0x0000C000;
                    firmwareBootloader.startAddrCrc = 0x0001C000;
                    firmwareBootloader.endAddrCrc = 0x000FFFFF;
                    firmwareBootloader.counter = 1;
                    firmwareBootloader.isAddInfo = true;
                    listFirmwares.add(firmwareBootloader);

                    ListFirmwares firmwareBootloader1 = new ListFirmwares();
                    firmwareBootloader1.name = "PU-28 (CAN3), version 126.0.30.50 Canada";
                    firmwareBootloader1.description = "";
                    firmwareBootloader1.fileName = R.raw.pu28_126_0_30_50_canada;
                    firmwareBootloader1.startAddrFirmware = 0x0000C000;
                    firmwareBootloader1.startAddrCrc = 0x0001C000;
                    firmwareBootloader1.endAddrCrc = 0x000FFFFF;
                    firmwareBootloader1.counter = 1;
                    firmwareBootloader1.isAddInfo = true;
                    listFirmwares.add(firmwareBootloader1);

                    ListFirmwares firmware1 = new ListFirmwares();
                    firmware1.name = "Images PU-28 CAN3";
                    firmware1.description = "";
                    firmware1.fileName = -3;
                    firmware1.startAddrFirmware = 0x0000C000;
                    firmware1.startAddrCrc = 0x0001C000;
                    firmware1.endAddrCrc = 0x000FFFFF;
                    firmware1.counter = 1;
                    firmware1.isAddInfo = true;
                    listFirmwares.add(firmware1);
                    ListFirmwares firmware2 = new ListFirmwares();
                    firmware2.name = "Images PU-28 CAN3 version > 49";
                    firmware2.description = "";
                    firmware2.fileName = -5;
                    firmware2.startAddrFirmware = 0x0000C000;
                    firmware2.startAddrCrc = 0x0001C000;
                    firmware2.endAddrCrc = 0x000FFFFF;
                    firmware2.counter = 1;
                    firmware2.isAddInfo = true;
                    listFirmwares.add(firmware2);

                    flag_file = true;
                }
            }

            // Default set when neither version matched: adapter, a firmware at 0x8000, two picture
            // entries with code -1 at different start addresses, and the modem.
            if(!flag_file){
                ListFirmwares firmware = new ListFirmwares();
                firmware.name = "BLE Adapter, version 12.0.2.9";
                firmware.description = "";
                firmware.fileName = R.raw.adapter_12_0_2_9;
                firmware.startAddrFirmware = 0x00000000;
                firmware.startAddrCrc = 0x00000400;
                firmware.endAddrCrc = 0x0000040B;
                firmware.counter = 1;
                firmware.isAddInfo = false;
                listFirmwares.add(firmware);

                ListFirmwares firmware1 = new ListFirmwares();
                firmware1.name = "PU-28, version 8.0.3.39";
                firmware1.description = "";
                firmware1.fileName = R.raw.pu28_8_0_3_39;
                firmware1.startAddrFirmware = 0x00008000;
                firmware1.startAddrCrc = 0x0001C000;
                firmware1.endAddrCrc = 0x000FFFFF;
                firmware1.counter = 1;
                firmware1.isAddInfo = false;
                listFirmwares.add(firmware1);

                ListFirmwares firmware2 = new ListFirmwares();
                firmware2.name = "Images PU-28 GEN1";
                firmware2.description = "";
                firmware2.fileName = -1;
                firmware2.startAddrFirmware = 0x00008000;
                firmware2.startAddrCrc = 0x0001C000;
                firmware2.endAddrCrc = 0x000FFFFF;
                firmware2.counter = 1;
                firmware2.isAddInfo = false;
                listFirmwares.add(firmware2);

                ListFirmwares firmware3 = new ListFirmwares();
                firmware3.name = "Images PU-28 GEN2";
                firmware3.description = "";
                firmware3.fileName = -1;
                firmware3.startAddrFirmware = 0x0000C000;
                firmware3.startAddrCrc = 0x0001C000;
                firmware3.endAddrCrc = 0x000FFFFF;
                firmware3.counter = 1;
                firmware3.isAddInfo = false;
                listFirmwares.add(firmware3);

                ListFirmwares modem = new ListFirmwares();
                modem.name = "Modem Autoterm (ECO), version 2.0.2.15";
                modem.version = "2.0.2.15";
                modem.description = "";
                modem.fileName = -10;
                modem.startAddrFirmware = 0x0000C000;
                modem.startAddrCrc = 0x0001C000;
                modem.endAddrCrc = 0x0001C006;
                modem.counter = 1;
                modem.isAddInfo = false;
                listFirmwares.add(modem);
            }

            ListFirmwares firmware1 = new ListFirmwares();
            firmware1.name = "Images PU-28 GEN3 from file";
            firmware1.description = "";
            firmware1.fileName = 0;
            firmware1.startAddrFirmware = 0x0000C000;
            firmware1.startAddrCrc = 0x0001C000;
            firmware1.endAddrCrc = 0x000FFFFF;
            firmware1.counter = 1;
            firmware1.isAddInfo = true;
            listFirmwares.add(firmware1);

            // Names are copied in list order so a row's position is also its index in
            // listFirmwares.
            listFirmwarePanel.clear();
            for (int i = 0; i < listFirmwares.size(); i++) {
                listFirmwarePanel.add(listFirmwares.get(i).name);
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.e(TAG, "listFile, exception: "+e);
        }
    }

    /**
     * Records the tapped row for onClickUpdate. Only a list tagged panel is handled, and the
     * position is checked against listFirmwarePanel first. filePostionSelected is stored one
     * higher than the position so that 0 keeps meaning nothing is chosen, while
     * positionListFirmwares keeps the zero-based index. The entry's description goes to
     * text_updateInfo4 when that view exists.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
            String nameListView;
            if(parent.getTag() != null) {
                nameListView = parent.getTag().toString();
            } else {
                nameListView = "";
            }

            Log.i(TAG, "list selected tag: "+nameListView);
            Log.i(TAG, "position: "+position);
            Log.i(TAG, "id: "+id);
            if (nameListView.equals("panel")) {
                if(listFirmwarePanel.size() > position) {
                    filePostionSelected = position + 1;
                    positionListFirmwares = position;

                    TextView descriptionFirmware = rootView.findViewById(R.id.text_updateInfo4_fragment_update);

                    if(descriptionFirmware != null) {
                        descriptionFirmware.setText(listFirmwares.get(position).description);
                    }
                    itemClicked.setSelected(true);
                    Log.i(TAG, "filePostionSelected: "+filePostionSelected);
                }
            }
        }
    }

    /**
     * Computes a reflected CRC-16 with polynomial 0xA001 and start value 0xFFFF over PicMemory
     * from startAddr up to, not including, endAddr. Bytes inside the CRC area, addr_startCRC to
     * addr_endCRC inclusive, count as 0xFF, so the result does not depend on what is stored there.
     * It then writes the image length and the CRC at the start of that area, reads four version
     * bytes after them and sets typeFirmwareDevice.
     */
    private void calcCrc(final int addr_startCRC, final int addr_endCRC) {
        int CRC = 0xFFFF;
        int i, n, data, crc_bit;

        // When startAddr is -1 nothing was loaded and the loop is skipped, leaving CRC at 0xFFFF.
        if(startAddr>=0) {
            for (i = startAddr; i < endAddr; i++) {
                // An endAddrCrc of 0xFFFFF reaches past the 0x40000-byte buffer, so for those
                // entries every byte from startAddrCrc up to endAddr counts as 0xFF.
                if (i >= addr_startCRC && i <= addr_endCRC) {
                    data = 0xFF;
                } else {
                    // PicMemory bytes are signed, but the loop below only tests the low bit before
                    // each shift, so the 8 bits examined are the byte's own bits whatever the sign
                    // extension.
                    data = PicMemory[i];
                }
                for (n = 1; n <= 8; n++) {
                    crc_bit = CRC & 1;
                    CRC = CRC >> 1;
                    if ((data & 1) != crc_bit) {
                        CRC = CRC ^ 0xa001;
                    }
                    data = data >> 1;
                }
            }
        }

        int length = endAddr-startAddr;

        Log.i(TAG, "startAddr: "+startAddr);
        Log.i(TAG, "endAddr: "+endAddr);
        Log.i(TAG, "length: "+length);
        Log.i(TAG, "crc: "+CRC);

        // Length and CRC are stored least significant byte first. For the adapter entry, with
        // startAddr 0 and area 0x400 to 0x40B, that puts the length at 0x400 to 0x403, the CRC at
        // 0x404 and 0x405 and the version at 0x406 to 0x409, all inside the 12-byte area.
        PicMemory[addr_startCRC+0] = (byte)(length & 0xFF);
        PicMemory[addr_startCRC+1] = (byte)((length >> 8) & 0xFF);
        PicMemory[addr_startCRC+2] = (byte)((length >> 16) & 0xFF);
        PicMemory[addr_startCRC+3] = (byte)((length >> 24) & 0xFF);
        PicMemory[addr_startCRC+4] = (byte) (CRC & 0xff);
        PicMemory[addr_startCRC+5] = (byte) ((CRC >> 8) & 0xff);
        crcMain = CRC;

        version[0] = PicMemory[addr_startCRC+6] & 0xFF;
        version[1] = PicMemory[addr_startCRC+7] & 0xFF;
        version[2] = PicMemory[addr_startCRC+8] & 0xFF;
        version[3] = PicMemory[addr_startCRC+9] & 0xFF;

        // Major 8 or 126 gives 0, a major of 0 or 255 (the 0xFF fill) gives -1, and anything else
        // gives 1. The uploaders refuse to send -1, take the ending that queries with 0xA8 for 0
        // with a CRC, and otherwise take the ending that sends 0x03 0xAA.
        typeFirmwareDevice = 1;
        if(version[0] == 8){
            typeFirmwareDevice = 0;
        }
        if(version[0] == 126){
            typeFirmwareDevice = 0;
        }
        if(version[0] == 255 || version[0] == 0){
            typeFirmwareDevice = -1;
        }
        Log.i(TAG, "typeFirmwareDevice: "+typeFirmwareDevice);
        Log.i(TAG, "version: "+version[0]+"."+version[1]+"."+version[2]+"."+version[3]);
    }

    // Shifts the firmware by 27 bytes and writes an info header in front of it
    private void addInfo(){
        // Copying from the top down keeps the overlapping move from overwriting bytes not yet
        // copied. calcCrc has to run first, since this writes crcMain, version and
        // typeFirmwareDevice, and the CRC therefore covers the firmware without this header.
        // endAddr + 27 has to stay within the 262144-byte buffer.
        for(int i = endAddr-1; i >= startAddr; i--){
            PicMemory[i+27] = PicMemory[i];
        }

        int index = startAddr;

        // Twenty fixed bytes come first; with the two CRC bytes, four version bytes and the type
        // byte the header is 27 bytes, matching the shift above.
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x1B;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x30;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x31;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x01;

        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x30;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x31;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        PicMemory[index++] = 0x00;
        // The CRC goes high byte first here, the reverse of the order calcCrc uses in the CRC
        // area.
        PicMemory[index++] = (byte) ((crcMain >> 8) & 0xff); // CRC
        PicMemory[index++] = (byte) (crcMain & 0xff);
        PicMemory[index++] = (byte) (version[0]); // Version
        PicMemory[index++] = (byte) (version[1]);
        PicMemory[index++] = (byte) (version[2]);
        PicMemory[index++] = (byte) (version[3]);
        PicMemory[index++] = (byte) (typeFirmwareDevice);
        endAddr += 27;
    }

    public void setUpdate(int[] data){
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.apply();
    }

    /**
     * Creates the receiver that turns device replies, server chunks and modem state into the
     * fields the workers poll, and registers it; onReceive runs on the main thread. Device replies
     * arrive as an int array under rx_update_array, and its first element selects the handling
     * below.
     */
    public void setBroadcast(){
        br = new BroadcastReceiver(){
            @Override
            public void onReceive(Context c, Intent in){
                Bundle res = in.getExtras();

                if(res != null) {
                    int[] array = res.getIntArray("rx_update_array");
                    if (array != null && array.length > 0) {
                        // 0xA5 with at least 6 values is a data request: a 24-bit address from
                        // elements 1 to 3 and a 16-bit length from 4 and 5, both little-endian,
                        // answered by sendByte on a new thread. For A5 01 02 00 00 08 that is
                        // address 0x201 and length 2048.
                        if (array[0] == 0xA5 && array.length >= 6) {
                            isPacketOk = true;
                            int address = (array[1] & 0xFF) + ((array[2] & 0xFF) << 8) + ((array[3] & 0xFF) << 16);
                            int length = (array[4] & 0xFF) + ((array[5] & 0xFF) << 8);
                            sendByte(address, length);
                        }
                        // 0xA8 with at least 15 values is a status report parsed by
                        // viewUpdateInfo.
                        if (array[0] == 0xA8 && array.length >= 15) {
                            isPacketOk = true;
                            viewUpdateInfo(array);
                        }
                        // 0xC8 with at least 19 values sets lastPacket to 200, the next window
                        // start in needAddress, with 0xFFFFFF turned into -1, and the 15 bitmap
                        // bytes from elements 4 to 18.
                        if (array[0] == 0xC8 && array.length >= 19) {
                            isPacketOk = true;
                            lastPacket = 200;
                            needAddress = (array[1] & 0xFF) + ((array[2] & 0xFF) << 8) + ((array[3] & 0xFF) << 16);
                            if (needAddress == 0xFFFFFF) {
                                needAddress = -1;
                            }
                            for (int i = 0; i < 15; i++) {
                                bitmap[i] = array[i + 4];
                            }
                        }
                    }
                    if (res.getBoolean("rx_update_connected")) {
                        TextView info = text_updateInfo3;
                    } else {
                        TextView info = text_updateInfo3;
                    }

                    // firmware_json carries one server chunk with name, addr, len and data as
                    // strings. A parse failure or a missing key lands in the catch and leaves
                    // serverResult as it was, so a waiting request runs into its timeout.
                    JSONObject object = null;
                    String json = res.getString("firmware_json", null);
                    if (json != null) {
                        try {
                            object = new JSONObject(json);
                            Log.i(TAG, "firmware_json, jArray: " + object.toString());
                            String name = object.getString("name");
                            String addr = object.getString("addr");
                            String len = object.getString("len");
                            String data = object.getString("data");
                            // A chunk for another name sets 0, which ends
                            // downloadFirmwareOnServer.
                            if (name.equals(serverName)) {
                                serverLine = Integer.parseInt(addr);
                                serverQuantity = Integer.parseInt(len);
                                serverData = data;
                                serverResult = 1;
                            } else {
                                serverResult = 0;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (object == null) {
                                Log.i(TAG, "firmware_json, \u0444\u043e\u0440\u043c\u0430\u0442 JSON \u043d\u0435 \u0441\u043e\u043e\u0442\u0432\u0435\u0442\u0441\u0442\u0432\u0443\u0435\u0442");
                            } else {
                                Log.e(TAG, "firmware_json, exception: " + object);
                            }
                        }
                    }
                    // Read on every broadcast: Bundle.getString gives null when the key is absent,
                    // so a broadcast without it clears versionModem until the next modem update
                    // arrives.
                    versionModem = res.getString("version_modem");
                }
            }
        };
        // Registered for its own action and the phone screen's; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
        // Server, Devices and Protocol1 send to the phone screen's action.
        intFilt.addAction("com.calmemex.advers.CheckUpdateActivity");
        ContextCompat.registerReceiver(getActivity(), br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Answers an 0xA5 request on a new thread by sending the asked range in 16-byte packets: byte
     * 0 is 0xA5, bytes 1 to 3 the device address, bytes 4 to 19 PicMemory from startAddr + address
     * + offset. After each packet it waits up to 50 ms while the socket reports a pending write. A
     * closing 0xA6 packet with address 0 follows, its data bytes left from the last chunk. A
     * length of 2048 gives 128 packets at offsets 0 to 2032.
     */
    public void sendByte(int address, int length) {
        new Thread(() -> {
            byte[] packet = new byte[20];
            for (int offset = 0; offset < length; offset += 16) {
                packet[0] = (byte) 0xA5;
                int addr = address + offset;
                packet[1] = (byte) (addr & 0xFF);
                packet[2] = (byte) ((addr >> 8) & 0xFF);
                packet[3] = (byte) ((addr >> 16) & 0xFF);
                for (int m = 0; m < 16; m++) {
                    packet[m + 4] = picMemoryAt(startAddr + address + offset + m);
                }
                Terminal.sendArray(packet);
                long mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 50) && Terminal.service.socket.writePending);
                // Offset 2032 is the last chunk of a 2048-byte request; its bytes are logged.
                if (offset == 2032) {
                    for (int m = 0; m < 16; m++) {
                        Log.i(TAG, "data[" + m + "]: " + Integer.toHexString(packet[m + 4]));
                    }
                }
            }
            packet[0] = (byte) 0xA6;
            packet[1] = 0;
            packet[2] = 0;
            packet[3] = 0;
            Terminal.sendArray(packet);
        }).start();
    }

    /**
     * Reads PicMemory with an index check; outside 0 to 262143 it returns 0xFF, the fill value, so
     * a block running past the buffer is padded instead of throwing.
     */
    private byte picMemoryAt(int index) {
        return (index >= 0 && index < PicMemory.length) ? PicMemory[index] : (byte) 0xFF;
    }

    /**
     * Parses an 0xA8 status reply: element 7 equal to 1 sets isCrcOk, element 8 equal to 1 sets
     * isDownloadFalse, elements 9 to 11 give needAddress little-endian, 12 goes to
     * isClearMemoryMain, 13 holds the bootloader version as two nibbles and 14 becomes lastPacket.
     * With 20 03 00 in elements 9 to 11 the device asks for offset 0x320, which is 800.
     */
    public void viewUpdateInfo(int[] data) {
        int downloadFalse = data[8];
        isDownloadFalse = downloadFalse == 1;
        isCrcOk = data[7] == 1;
        shortCrc = (byte) downloadFalse;
        needAddress = (data[9] & 0xFF) + ((data[10] & 0xFF) << 8) + ((data[11] & 0xFF) << 16);
        if (needAddress == 0xFFFFFF) {
            needAddress = -1;
        }
        isClearMemoryMain = data[12] & 0xFF;
        // High nibble is the major and low nibble the minor: 0xE3 gives 14 and 3, stored as 14.3,
        // which selects the compressed upload paths.
        int boot = data[13];
        versionBootloaderA = (boot >> 4) & 0x0F;
        versionBootloaderB = boot & 0x0F;
        versionBootloader = versionBootloaderA + "." + versionBootloaderB;
        // lastPacket echoes the command the device last handled; downloadFirmwareSimple waits for
        // it to equal the clear command it sent, and downloadImagesSimple for 183.
        lastPacket = data[14] & 0xFF;
        Log.i(TAG, "lastPacket: " + Integer.toHexString(lastPacket));
    }

    /**
     * Reads uriFile as text and hands each line to downloadOneDataLine, so the content has to be
     * Intel HEX records. Lines are parsed as they are read, so a failure part way leaves the
     * earlier records in PicMemory. Returns false on IOException; closing the BufferedReader also
     * closes the streams under it.
     */
    private boolean readFile(String file){
        try {
            InputStream ins = getActivity().getContentResolver().openInputStream(uriFile);
            DataInputStream in = new DataInputStream(ins);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String strLine;

            while ((strLine = br.readLine()) != null) {
                downloadOneDataLine(strLine);
            }

            br.close();
            in.close();
            ins.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void readHex() {
    }

    /**
     * Copies a whole binary into PicMemory at startAddr using one read of available() bytes, and
     * sets endAddr one past the last byte. startAddr has to hold the entry's start already, and
     * startAddr plus the length has to fit the 262144-byte buffer. A 0x10000-byte file at 0xC000
     * covers 0xC000 to 0x1BFFF, endAddr becomes 0x1C000, and that is where the CRC area of those
     * entries begins.
     */
    private void readBin(InputStream ins){
        try {
            int lengAllStr = ins.available();
            byte[] bin = new byte[lengAllStr];
            ins.read(bin);
            endAddr = startAddr + lengAllStr;

            for(int i = 0; i< lengAllStr; i++){
                PicMemory[startAddr+i] = bin[i];
            }

            Log.i(TAG, "startAddr: "+startAddr);
            Log.i(TAG, "endAddr: "+endAddr);
            Log.i(TAG, "length: "+(endAddr-startAddr));
            ins.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a bitmap stream into the start of PicMemory with one read and returns the byte count,
     * or 0 if reading throws. The callers then read the BMP header fields at fixed offsets: pixel
     * data offset at 0x0A, width at 0x12 and height at 0x16, little-endian, using two bytes of
     * each size field.
     */
    private int readBmp(InputStream ins){
        int n = 0;
        try {
            DataInputStream in = new DataInputStream(ins);
            n = in.read(PicMemory);

            in.close();
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Same as readBmp for the file number.bmp in the Images folder that checkFile creates. A
     * missing file throws FileNotFoundException, an IOException, so 0 comes back and the caller's
     * loop stops at the first gap: with 0.bmp to 4.bmp present, pictures 0 to 4 are used.
     */
    private int readBmpFile(int number){
        File file = new File(Environment.getExternalStorageDirectory().toString()+"/Autoterm/" + "Panel/Images/"+number+".bmp");

        int n = 0;

        try {
            FileInputStream ins = new FileInputStream(file);

            DataInputStream in = new DataInputStream(ins);
            n = in.read(PicMemory);

            in.close();
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return n;
    }

    /**
     * Asks for both storage permissions when write access is missing; the answer goes to the
     * activity's onRequestPermissionsResult with REQUEST_EXTERNAL_STORAGE as the request code.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    // Parses one Intel HEX record into PicMemory
    private void downloadOneDataLine(String data){
        // Fields sit at fixed positions after the colon: characters 1 and 2 are the byte count, 3
        // to 6 the 16-bit offset, 7 and 8 the record type, and data starts at character 9. Only
        // types 00 and 04 are acted on; other record types leave PicMemory unchanged.
        int type = Integer.parseInt(data.substring(7, 9), 16);
        if (type == 0x04) {
            // A type 04 record sets the upper 16 address bits: data 0001 gives High_Addr 0x10000.
            // The mask keeps the result below 0x08000000.
            High_Addr = Integer.parseInt(data.substring(9, 13), 16);
            High_Addr = High_Addr << 16;
            High_Addr = High_Addr & 0x07FFFFFF;
        } else if (type == 0x00){
            int Addr = Integer.parseInt(data.substring(3, 7), 16);
            // The first data record seeds startAddr; later bytes can only lower it.
            if(startAddr == -1){
                startAddr = High_Addr+Addr;
            }
            int len_data = Integer.parseInt(data.substring(1, 3), 16);

            int y;
            if(len_data>0) {
                for (y = 0; y < len_data; y++) {
                    // Bytes at or beyond 262144 are not stored, and the rest of that record is
                    // skipped.
                    if (High_Addr + Addr + y < 262144) {
                        // For :10C00000 followed by 16 data bytes, with High_Addr 0, the bytes
                        // land at 0xC000 to 0xC00F. endAddr tracks the highest index written, not
                        // one past it.
                        PicMemory[High_Addr + Addr + y] = (byte) Integer.parseInt(data.substring(9 + 2 * y, 9 + (2 * y) + 2), 16);

                        if (endAddr < (High_Addr + Addr + y)) {
                            endAddr = (High_Addr + Addr + y);
                        }
                        if (startAddr > (High_Addr + Addr + y)) {
                            startAddr = (High_Addr + Addr + y);
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Can be called from any thread: it posts to the UI thread and dims the update button to 30%
     * while disabled.
     */
    private void enableMainButtons(boolean enable) {
        getActivity().runOnUiThread(() -> {
            TextView button = (TextView) rootView.findViewById(R.id.btn_update_fragment_update);
            if (button != null) {
                button.setEnabled(enable);
                if (enable) {
                    button.setAlpha(1.0f);
                } else {
                    button.setAlpha(0.3f);
                }
            }
        });
    }

    /**
     * Starts a modem update. It loads the modem binary with readBin, runs calcCrc over the entry's
     * area, shows the six length and CRC bytes in hex, and asks the main activity by broadcast to
     * put the modem into its bootloader with the target version. Progress then comes back through
     * versionModem, set by the receiver, which a 1 s timer polls for up to 5 minutes. Everything
     * before the timer runs on the calling thread.
     */
    public void downloadModem(String version){

        if(text_updateInfo2 != null && text_updateInfo3 != null) {
            enableMainButtons(false);

            readBin(getResources().openRawResource(R.raw.modem_2_0_2_15));

            calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);

            // Bytes print in memory order, so a length of 0x12345 shows as 45230100, followed by
            // the CRC low byte and then the high byte.
            String hex = "";
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+0] & 0xFF);
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+1] & 0xFF);
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+2] & 0xFF);
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+3] & 0xFF);
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+4] & 0xFF);
            hex += String.format("%02X", PicMemory[listFirmwares.get(positionListFirmwares).startAddrCrc+5] & 0xFF);

            text_updateInfo3.setText(hex);

            Intent intet = new Intent("com.calmemex.advers.MainActivity");
            intet.putExtra("modem_new_version", version);
            intet.putExtra("modem_enter_boot", true);
            activity.sendBroadcast(intet);

            // stateModem becomes 1 once a numeric count has been seen, so a later dotted version
            // string can be taken as the end of the update.
            updateProgress = 0;
            stateModem = 0;
            long mLastClickTime = System.currentTimeMillis();
            if (modemTimer != null) {
                modemTimer.cancel();
            }
            modemTimer = new Timer();
            modemTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                        Log.i(TAG, "version_sv_modem:" + versionModem);
                    if (versionModem != null) {
                            // A value without a dot is a count of 16-byte packets sent, and
                            // progress is that count over the image size in packets. For 160000
                            // bytes there are 10000 packets, and a count of 2500 gives 25%.
                            if (!versionModem.contains(".")) {
                                int MsvErr = 0;
                                try {
                                    MsvErr = Integer.parseInt(versionModem.trim());

                                    updateProgress = 100*MsvErr/((endAddr-startAddr)/16);

                                    stateModem = 1;
                                } catch (NumberFormatException nfe) {
                                    System.out.println("NumberFormatException: " + nfe.getMessage());
                                }
                                // 0 means the modem has not started receiving yet; 100 or more
                                // finishes the update, re-enables the button and stops the timer.
                                if(updateProgress == 0) {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_waiting_bootloader)));
                                } else if(updateProgress < 100) {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_download_firmware) + version));
                                } else {
                                    stateModem = 2;
                                    getActivity().runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_upgraded));
                                        updateProgress = 0;
                                    });
                                    enableMainButtons(true);

                                    modemTimer.cancel();
                                }
                            } else {
                                // A dotted value is a version string. Seen after counts, with
                                // stateModem at 1, it marks the end of the update; before any
                                // count it only shows the downloading text.
                                getActivity().runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_download_firmware) + version);
                                    updateProgress = 0;
                                });
                                if(stateModem == 1){
                                    stateModem = 2;
                                    getActivity().runOnUiThread(() -> {
                                        text_updateInfo2.setText(getString(R.string.update_upgraded));
                                        updateProgress = 0;
                                    });
                                    enableMainButtons(true);
                                    modemTimer.cancel();
                                }
                            }
                        }

                    // Five minutes after the start the timer stops and the button comes back
                    // whatever the state.
                    if(System.currentTimeMillis() - mLastClickTime > 5*60*1000){
                        enableMainButtons(true);
                        modemTimer.cancel();
                    }
                }
            }, 1000, 1000);
        }
    }

    /**
     * Entry point for firmware uploads, run on a new thread. It waits 3 s for any reply that would
     * show the device already in its bootloader, otherwise sends the enter-bootloader command; if
     * there is still no reply after 1 s it asks the main activity to rescan three times and waits
     * up to 30 s more. With a reply it picks the upload method and delay from the bootloader
     * version, then asks the main activity to reconnect and re-enables the button.
     */
    public void downloadFirmware(int fileName, boolean withCrc, int delay) {
        if (text_updateInfo2 != null && seek_updateInfo != null) {
            new Thread(() -> {
                byte[] packet = new byte[20];

                enableMainButtons(false);

                isPacketOk = false;
                long mLastClickTime = System.currentTimeMillis();
                // Any reply sets isPacketOk, so a device already in its bootloader and sending
                // requests skips the enter command.
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 3000) && !isPacketOk);
                if (!isPacketOk) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_enter_to_bootloader));
                        updateProgress = 0;
                    });
                    // typeDevice 2 and 4 are switched by Terminal.setCommandBoot; other types get
                    // a 0x03 0xA5 packet with the remaining bytes zero.
                    if (typeDevice != 2 && typeDevice != 4) {
                        packet[0] = (byte) 0x03;
                        packet[1] = (byte) 0xA5;
                        packet[2] = 0;
                        packet[3] = 0;
                        packet[4] = 0;
                        Terminal.sendArray(packet);
                    } else {
                        Terminal.setCommandBoot();
                    }
                }

                // onClickUpdate only calls this with a positive resource id, so this block runs on
                // that path.
                if (fileName != 0) {
                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 1000));

                    if (!isPacketOk) {
                        // start_scan goes out three times, at 0, 2 and 5 s, before the 30 s wait;
                        // the same sequence appears after the clear command in
                        // downloadFirmwareSimple and in downloadImagesWithCompression.
                        Intent intet = new Intent("com.calmemex.advers.MainActivity");
                        intet.putExtra("start_scan", true);
                        activity.sendBroadcast(intet);

                        mLastClickTime = System.currentTimeMillis();
                        do {
                        } while ((System.currentTimeMillis() - mLastClickTime < 2000));

                        activity.sendBroadcast(intet);

                        mLastClickTime = System.currentTimeMillis();
                        do {
                        } while ((System.currentTimeMillis() - mLastClickTime < 3000));

                        activity.sendBroadcast(intet);

                        isPacketOk = false;
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_waiting_bootloader));
                            updateProgress = 0;
                        });
                        mLastClickTime = System.currentTimeMillis();
                        do {
                        } while ((System.currentTimeMillis() - mLastClickTime < 30000) && !isPacketOk && isAction);
                    }

                    if (isPacketOk) {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo3.setText(versionBootloader);
                            updateProgress = 0;
                        });
                        // Bootloader 13, 14 or 15 with minor 3 or more uses
                        // downloadFirmwareCompression with 1 ms, 1.2 uses it with 4 ms, other
                        // versions outside 13 to 15 use downloadFirmwareSimple with 7 ms, and 13
                        // to 15 with minor below 3 use it with 1 ms. So 14.3 goes compressed, 13.2
                        // simple with 1 ms and 1.1 simple with 7 ms.
                        if ((versionBootloaderA != 13 && versionBootloaderA != 14 && versionBootloaderA != 15)
                                || versionBootloaderB < 3) {
                            if (versionBootloaderA == 1 && versionBootloaderB == 2) {
                                downloadFirmwareCompression(fileName, withCrc, 4);
                            } else if (versionBootloaderA != 13 && versionBootloaderA != 14 && versionBootloaderA != 15) {
                                downloadFirmwareSimple(fileName, withCrc, 7);
                            } else {
                                downloadFirmwareSimple(fileName, withCrc, 1);
                            }
                        } else {
                            downloadFirmwareCompression(fileName, withCrc, 1);
                        }
                    }

                    // The upload methods also clear this flag and wait on it, so the value here is
                    // the one left by their last wait.
                    if (!isPacketOk) {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_no_connection));
                            updateProgress = 0;
                        });
                    }
                }

                Log.i(TAG, "download close");
                // Whatever the outcome, the main activity is asked to reconnect and the button is
                // re-enabled.
                Intent intet = new Intent("com.calmemex.advers.MainActivity");
                intet.putExtra("start_connected", true);
                activity.sendBroadcast(intet);
                enableMainButtons(true);
            }).start();
        }
    }

    /**
     * Uploads a raw firmware resource block by block while the device pulls missing blocks back by
     * address. It loads and prepares the image, has the device clear memory unless the bootloader
     * is 1.0, waits for the device to come back, streams the image, and ends by either marking it
     * stored or asking the device to check and write it. Runs on the caller's thread; delay is the
     * shortest wait in ms between packets.
     */
    public void downloadFirmwareSimple(int fileName, boolean withCrc, int delay) {
        byte[] packet = new byte[20];
        if (fileName != 0) {
            getActivity().runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_open_bin));
                updateProgress = 0;
            });
            readBin(getResources().openRawResource(fileName));
            if (withCrc) {
                calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);
                if (listFirmwares.get(positionListFirmwares).isAddInfo) {
                    addInfo();
                }
            }
            // startAddr below 0 means no image was loaded, and the method stops with the error
            // text.
            if (startAddr < 0) {
                getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_not_open_bin)));
                return;
            }

            // Bootloader 1.0 gets no clear command; lastPacket set to 167, which is 0xA7, lets the
            // transfer start at once.
            if (versionBootloaderA == 1 && versionBootloaderB == 0) {
                lastPacket = 167;
            } else {
                getActivity().runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_clear_memory));
                    updateProgress = 0;
                });
                int command;
                // 1.1 uses command 0x0A and later bootloaders 0xA7. The packet carries the image
                // length in bytes 1 to 3, little-endian, so 0x10000 bytes gives 00 00 01.
                if (versionBootloaderA == 1 && versionBootloaderB == 1) {
                    command = 0x0A;
                } else {
                    command = 0xA7;
                }
                packet[0] = (byte) command;
                packet[1] = (byte) ((endAddr - startAddr) & 0xFF);
                packet[2] = (byte) (((endAddr - startAddr) >> 8) & 0xFF);
                packet[3] = (byte) (((endAddr - startAddr) >> 16) & 0xFF);
                Terminal.sendArray(packet);

                long mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 1000));

                // The command is sent again after 1 s and up to twice more while no reply echoes
                // it; lastPacket is reset first so only a reply after this send counts.
                lastPacket = -1;
                Terminal.sendArray(packet);
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 3000) && lastPacket != command);
                if (lastPacket != command) {
                    Terminal.sendArray(packet);
                }
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 100) && Terminal.service.socket.writePending
                        && lastPacket != command);
                if (lastPacket != command) {
                    Terminal.sendArray(packet);
                }
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 1000) && Terminal.service.socket.writePending
                        && lastPacket != command);
                // Waits up to 30 s for the echo together with a connected link, then 1 s, then
                // rescans three times and waits up to 30 s for any reply; a reply sets lastPacket
                // to 167 so the transfer starts.
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 30000)
                        && (lastPacket != command || Terminal.connected != Terminal.Connected.True) && isAction);
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 1000));

                Intent intet = new Intent("com.calmemex.advers.MainActivity");
                intet.putExtra("start_scan", true);
                activity.sendBroadcast(intet);

                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 2000));

                activity.sendBroadcast(intet);

                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 3000));

                activity.sendBroadcast(intet);

                isPacketOk = false;
                getActivity().runOnUiThread(() -> {
                    text_updateInfo2.setText(getString(R.string.update_waiting_bootloader));
                    updateProgress = 0;
                });
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 30000) && !isPacketOk && isAction);
                if (isPacketOk) {
                    lastPacket = 167;
                }
            }

            // A stopped screen skips both the transfer and the ending.
            if (lastPacket == 167 && isAction) {
                // typeFirmwareDevice -1 comes from a version byte of 0 or 255 in the CRC area;
                // such an image is not sent.
                if (typeFirmwareDevice < 0) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_no_access));
                        updateProgress = 0;
                    });
                } else {
                    if (typeFirmwareDevice == 0 && withCrc) {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_download_firmware) + version[0] + "."
                                    + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    } else {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_storage_firmware) + version[0] + "."
                                    + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    // -1 means no request; a reply with an address moves the stream back to it.
                    needAddress = -1;
                    Log.i(TAG, "version Bootloader: " + versionBootloader);
                    // Bootloaders other than 1.0 and 1.1 get 0xA5 packets of 15 data bytes with a
                    // one-byte sum in byte 19 and an end-of-pass check; 1.0 and 1.1 get 16 data
                    // bytes with the sum folded into byte 0.
                    if (!versionBootloader.equals("1.0") && !versionBootloader.equals("1.1")) {
                        // Each packet is followed by a wait of at least delayMin and up to
                        // delayMax while the socket has a write pending; with delay 7 that is 7 to
                        // 14 ms.
                        int delay2 = delay * 2;
                        int delayMin = delay;
                        int delayMax = delay2;
                        int address = 0;
                        int repeat = 0;
                        boolean badConnect = false;
                        int changes = 0;
                        // Up to 50 passes: each streams from address to the end, then waits for
                        // the device to say where to resume.
                        for (int attempt = 0; attempt < 50; attempt++) {
                            int lastAddress = -1;
                            while (address < endAddr - startAddr) {
                                packet[0] = (byte) 0xA5;
                                packet[1] = (byte) (address & 0xFF);
                                packet[2] = (byte) ((address >> 8) & 0xFF);
                                packet[3] = (byte) ((address >> 16) & 0xFF);
                                int crc = 0;
                                for (int m = 0; m < 15; m++) {
                                    byte b = picMemoryAt(startAddr + address + m);
                                    packet[m + 4] = b;
                                    // The sum of signed bytes keeps the same low 8 bits as the sum
                                    // of unsigned ones: 0xFF and 0x02 give 1 either way, so byte
                                    // 19 is 0x01.
                                    crc += b;
                                }
                                packet[19] = (byte) (crc & 0xFF);
                                // Each block goes out counter times before the address moves on;
                                // every entry built in listFile uses 1.
                                repeat++;
                                if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                                    address += 15;
                                    lastAddress = address;
                                    repeat = 0;
                                }
                                Terminal.sendArray(packet);
                                long mLastClickTime = System.currentTimeMillis();
                                long elapsed;
                                do {
                                    elapsed = System.currentTimeMillis() - mLastClickTime;
                                } while (elapsed < delayMin || (elapsed < delayMax && Terminal.service.socket.writePending));
                                // Once the link is marked bad, a request that is ahead of the
                                // current address or less than 1024 bytes behind it is dropped: at
                                // 5000, a request for 4500 is ignored and one for 3000 is
                                // followed.
                                if (badConnect && address - needAddress < 1024) {
                                    needAddress = -1;
                                }
                                updateProgress = address * 100 / (endAddr - startAddr);
                                if (needAddress != -1) {
                                    if (badConnect) {
                                        Log.i(TAG, "change address from: " + address + " to: " + needAddress
                                                + ", connect is bad");
                                    } else {
                                        Log.i(TAG, "change address from: " + address + " to: " + needAddress);
                                    }
                                    // After more than 500 jumps the link counts as bad: waits grow
                                    // to between twice and three times delay, and near requests
                                    // are ignored as above.
                                    address = needAddress;
                                    needAddress = -1;
                                    if (++changes > 500) {
                                        delayMin = delay2;
                                        delayMax = delay * 3;
                                        badConnect = true;
                                    }
                                    repeat = 0;
                                }
                                if (!isAction) {
                                    break;
                                }
                            }
                            // -2 marks the wait: a reply overwrites it with -1 for done or with an
                            // address to resume from. If 10 s pass with no reply it stays -2,
                            // address stays at the end after a full pass, and the next pass only
                            // waits again.
                            needAddress = -2;
                            long mLastClickTime = System.currentTimeMillis();
                            do {
                            } while ((System.currentTimeMillis() - mLastClickTime < 10000) && needAddress == -2 && isAction);
                            Log.i(TAG, "checkEnd, needAddress:" + needAddress + ", last:" + lastAddress);
                            Log.i(TAG, "checkEnd, length:" + (endAddr - startAddr));
                            int nextAddress = needAddress;
                            if (nextAddress == -1) {
                                break;
                            }
                            if (nextAddress >= 0) {
                                address = nextAddress;
                            }
                        }
                    } else {
                        // For 1.0 and 1.1, byte 0 is 0x80 with the low 7 bits of the sum of the 16
                        // data bytes, so a sum of 0x1F3 gives 0xF3. Waits run from delay to four
                        // times delay. After more than 50 jumps both become 50 ms and near
                        // requests are dropped. This branch has no end-of-pass check.
                        int delay2 = delay * 4;
                        boolean badConnect = false;
                        int address = 0;
                        int repeat = 0;
                        int changes = 0;
                        while (address < endAddr - startAddr) {
                            packet[0] = (byte) 0x80;
                            packet[1] = (byte) (address & 0xFF);
                            packet[2] = (byte) ((address >> 8) & 0xFF);
                            packet[3] = (byte) ((address >> 16) & 0xFF);
                            int crc = 0;
                            for (int m = 0; m < 16; m++) {
                                byte b = picMemoryAt(startAddr + address + m);
                                packet[m + 4] = b;
                                crc += b;
                            }
                            packet[0] = (byte) ((byte) (crc & 0x7F) | packet[0]);
                            repeat++;
                            if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                                address += 16;
                                repeat = 0;
                            }
                            Terminal.sendArray(packet);
                            long mLastClickTime = System.currentTimeMillis();
                            long elapsed;
                            do {
                                elapsed = System.currentTimeMillis() - mLastClickTime;
                            } while (elapsed < delay || (elapsed < delay2 && Terminal.service != null
                                    && Terminal.service.socket != null && Terminal.service.socket.writePending));
                            if (badConnect && address - needAddress < 1024) {
                                needAddress = -1;
                            }
                            updateProgress = address * 100 / (endAddr - startAddr);
                            if (needAddress != -1) {
                                if (badConnect) {
                                    Log.i(TAG, "change address from: " + address + " to: " + needAddress
                                            + ", connect is bad");
                                } else {
                                    Log.i(TAG, "change address from: " + address + " to: " + needAddress);
                                }
                                address = needAddress;
                                needAddress = -1;
                                if (++changes > 50) {
                                    delay = 50;
                                    delay2 = 50;
                                    badConnect = true;
                                }
                                repeat = 0;
                            }
                            if (!isAction) {
                                break;
                            }
                        }
                    }

                    // isAction is read once so both branch tests below agree.
                    boolean action = isAction;
                    // Images not of type 0, or sent without a CRC, end with five 0x03 0xAA packets
                    // 50 ms apart. For typeDevice 2 and 4 the method then waits 2 to 10 s for a
                    // reply and reports isCrcOk.
                    if (action && (typeFirmwareDevice != 0 || !withCrc)) {
                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_is_stored)));
                        if (typeDevice != 2 && typeDevice != 4) {
                            packet[0] = (byte) 0x03;
                            packet[1] = (byte) 0xAA;
                            packet[2] = 0;
                            packet[3] = 0;
                            packet[4] = 0;
                            for (int n = 0; n < 5; n++) {
                                Terminal.sendArray(packet);
                                long mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 50));
                            }
                        } else {
                            packet[0] = (byte) 0x03;
                            packet[1] = (byte) 0xAA;
                            packet[2] = 0;
                            packet[3] = 0;
                            packet[4] = 0;
                            for (int n = 0; n < 5; n++) {
                                Terminal.sendArray(packet);
                                long mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 50));
                            }
                            // isCrcOk is preset to true, so a reply that is not an 0xA8 and only
                            // sets isPacketOk counts as a good result.
                            isCrcOk = true;
                            isPacketOk = false;
                            long mLastClickTime = System.currentTimeMillis();
                            // The loop lasts at least 2 s and then until a reply arrives, the
                            // screen stops, or 10 s pass.
                            do {
                            } while ((System.currentTimeMillis() - mLastClickTime < 10000)
                                    && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                            if (isPacketOk && isAction) {
                                if (isCrcOk) {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_upgraded)));
                                } else {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_bad_crc)));
                                }
                            }
                        }
                    } else if (action) {
                        // Type 0 images sent with a CRC are checked: 0xA8 asks for status, and a
                        // reply with the download-failed flag stops here. Otherwise 0xA6 is sent,
                        // then 0xA8 again, each followed by at least 2 s of waiting, and the CRC
                        // flag of the last reply picks 0x03 0xAA for a good result or 0x05 0xAA
                        // for a bad CRC.
                        packet[0] = (byte) 0xA8;
                        Terminal.sendArray(packet);
                        isPacketOk = false;
                        long mLastClickTime = System.currentTimeMillis();
                        do {
                        } while ((System.currentTimeMillis() - mLastClickTime < 10000) && !isPacketOk && isAction);
                        if (isPacketOk && isAction) {
                            if (isDownloadFalse) {
                                getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_error_download)));
                            } else {
                                getActivity().runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_write_to_memory));
                                    updateProgress = 0;
                                });
                                packet[0] = (byte) 0xA6;
                                Terminal.sendArray(packet);
                                isPacketOk = false;
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 5000)
                                        && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                                packet[0] = (byte) 0xA8;
                                Terminal.sendArray(packet);
                                isPacketOk = false;
                                updateProgress = 100;
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 10000)
                                        && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                                if (isPacketOk && isAction) {
                                    if (isCrcOk) {
                                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_upgraded)));
                                        packet[0] = (byte) 0x03;
                                    } else {
                                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_bad_crc)));
                                        packet[0] = (byte) 0x05;
                                    }
                                    packet[1] = (byte) 0xAA;
                                    packet[2] = 0;
                                    packet[3] = 0;
                                    packet[4] = 0;
                                    Terminal.sendArray(packet);
                                }
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "download close");
        enableMainButtons(true);
    }

    /**
     * Uploads a raw firmware resource with the windowed protocol used for bootloaders 13 to 15
     * with minor 3 and up, and for 1.2. After loading and preparing the image as
     * downloadFirmwareSimple does, it sends 0xD7 with the length and waits for the device's first
     * 0xC8 reply with a window and its bitmap. Blocks then go out as 0xD5 packets for each clear
     * bit until an 0xC8 reply sets needAddress to -1. The ending matches downloadFirmwareSimple,
     * with three 0x03 0xAA packets after the check.
     */
    public void downloadFirmwareCompression(int fileName, boolean withCrc, int delay) {
        byte[] packet = new byte[20];
        if (fileName != 0) {
            getActivity().runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_open_bin));
                updateProgress = 0;
            });
            readBin(getResources().openRawResource(fileName));
            if (withCrc) {
                calcCrc(listFirmwares.get(positionListFirmwares).startAddrCrc, listFirmwares.get(positionListFirmwares).endAddrCrc);
                if (listFirmwares.get(positionListFirmwares).isAddInfo) {
                    addInfo();
                }
            }
            if (startAddr < 0) {
                getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_not_open_bin)));
                return;
            }
            getActivity().runOnUiThread(() -> {
                text_updateInfo2.setText(getString(R.string.update_clear_memory));
                updateProgress = 0;
            });
            packet[0] = (byte) 0xD7;
            packet[1] = (byte) ((endAddr - startAddr) & 0xFF);
            packet[2] = (byte) (((endAddr - startAddr) >> 8) & 0xFF);
            packet[3] = (byte) (((endAddr - startAddr) >> 16) & 0xFF);
            Terminal.sendArray(packet);

            long mLastClickTime = System.currentTimeMillis();
            do {
            } while ((System.currentTimeMillis() - mLastClickTime < 1000));

            // lastPacket becomes 200 only through an 0xC8 reply, which also fills needAddress and
            // bitmap.
            lastPacket = -1;
            Terminal.sendArray(packet);
            mLastClickTime = System.currentTimeMillis();
            do {
            } while ((System.currentTimeMillis() - mLastClickTime < 3000) && lastPacket != 200);
            if (lastPacket != 200) {
                Terminal.sendArray(packet);
            }
            mLastClickTime = System.currentTimeMillis();
            do {
            } while ((System.currentTimeMillis() - mLastClickTime < 100) && Terminal.service.socket.writePending
                    && lastPacket != 200);
            if (lastPacket != 200) {
                Terminal.sendArray(packet);
            }
            mLastClickTime = System.currentTimeMillis();
            do {
            } while ((System.currentTimeMillis() - mLastClickTime < 1000) && Terminal.service.socket.writePending
                    && lastPacket != 200);
            mLastClickTime = System.currentTimeMillis();
            do {
            } while ((System.currentTimeMillis() - mLastClickTime < 6000) && lastPacket != 200 && isAction);
            // After at most 6 s the method goes on as if the reply had come, with the bitmap as
            // last received; before any 0xC8 reply it is all clear, so the whole first window is
            // sent.
            lastPacket = 200;

            if (isAction) {
                if (typeFirmwareDevice < 0) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText(getString(R.string.update_no_access));
                        updateProgress = 0;
                    });
                } else {
                    if (typeFirmwareDevice == 0 && withCrc) {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_download_firmware) + version[0] + "."
                                    + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    } else {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText(getString(R.string.update_storage_firmware) + version[0] + "."
                                    + version[1] + "." + version[2] + "." + version[3]);
                            updateProgress = 0;
                        });
                    }
                    // The first window starts at offset 0; later windows come from 0xC8 replies.
                    needAddress = 0;
                    Log.i(TAG, "version Bootloader: " + versionBootloader);
                    int delay2 = delay * 2;
                    int length = endAddr - startAddr;
                    // Send the blocks the device has not confirmed in its bitmap until it reports the end
                    // or the screen is closed
                    while ((needAddress >= 0) && isAdded()) {
                        boolean sent = false;
                        for (int j = 0; j < 15; j++) {
                            for (int k = 0; k < 8; k++) {
                                if (((bitmap[j] >> k) & 0x01) == 0) {
                                    // Block j*8+k of the window begins (j*8+k)*15 bytes after
                                    // needAddress; with needAddress 1800, bit 3 of byte 0 is
                                    // offset 1845.
                                    int address = needAddress + (j * 8 + k) * 15;
                                    packet[0] = (byte) 0xD5;
                                    packet[1] = (byte) (address & 0xFF);
                                    packet[2] = (byte) ((address >> 8) & 0xFF);
                                    packet[3] = (byte) ((address >> 16) & 0xFF);
                                    // Bytes past the image length are padded with 0xFF.
                                    for (int m = 0; m < 15; m++) {
                                        if (address + m >= length) {
                                            packet[m + 4] = (byte) 0xFF;
                                        } else {
                                            packet[m + 4] = PicMemory[startAddr + address + m];
                                        }
                                    }
                                    // The CRC-8 covers bytes 1 to 18, address and data, and goes
                                    // into byte 19.
                                    int crc = 0xff;
                                    for (int m = 0; m < 18; m++) {
                                        crc = calcCrc8(packet[1 + m] & 0xff, crc);
                                    }
                                    packet[19] = (byte) (crc & 0xff);
                                    // address now points past the block and only feeds the
                                    // progress: for a 30000-byte image the block at 14985 reports
                                    // 50%.
                                    address += 15;
                                    Terminal.sendArray(packet);
                                    // The two conditions amount to waiting delay2, twice delay.
                                    long mLastClickTime2 = System.currentTimeMillis();
                                    do {
                                    } while ((System.currentTimeMillis() - mLastClickTime2 < delay)
                                            || (System.currentTimeMillis() - mLastClickTime2 < delay2));
                                    updateProgress = address * 100 / length;
                                    sent = true;
                                }
                            }
                        }
                        // When the window has no clear bits the last packet is repeated every 50
                        // ms until an 0xC8 reply moves the window or ends it.
                        if (!sent) {
                            Terminal.sendArray(packet);
                            long mLastClickTime2 = System.currentTimeMillis();
                            do {
                            } while ((System.currentTimeMillis() - mLastClickTime2 < 50));
                        }
                    }

                    // Same ending as downloadFirmwareSimple: stored images get five 0x03 0xAA
                    // packets, checked images go through 0xA8, 0xA6 and 0xA8 again.
                    boolean action = isAction;
                    if (action && (typeFirmwareDevice != 0 || !withCrc)) {
                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_is_stored)));
                        if (typeDevice != 2 && typeDevice != 4) {
                            packet[0] = (byte) 0x03;
                            packet[1] = (byte) 0xAA;
                            packet[2] = 0;
                            packet[3] = 0;
                            packet[4] = 0;
                            for (int n = 0; n < 5; n++) {
                                Terminal.sendArray(packet);
                                long mLastClickTime2 = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime2 < 50));
                            }
                        } else {
                            packet[0] = (byte) 0x03;
                            packet[1] = (byte) 0xAA;
                            packet[2] = 0;
                            packet[3] = 0;
                            packet[4] = 0;
                            for (int n = 0; n < 5; n++) {
                                Terminal.sendArray(packet);
                                long mLastClickTime2 = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime2 < 50));
                            }
                            isCrcOk = true;
                            isPacketOk = false;
                            mLastClickTime = System.currentTimeMillis();
                            do {
                            } while ((System.currentTimeMillis() - mLastClickTime < 10000)
                                    && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                            if (isPacketOk && isAction) {
                                if (isCrcOk) {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_upgraded)));
                                } else {
                                    getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_bad_crc)));
                                }
                            }
                        }
                    } else if (action) {
                        packet[0] = (byte) 0xA8;
                        Terminal.sendArray(packet);
                        isPacketOk = false;
                        mLastClickTime = System.currentTimeMillis();
                        do {
                        } while ((System.currentTimeMillis() - mLastClickTime < 10000) && !isPacketOk && isAction);
                        Log.i(TAG, "Tester6, isPacketOk:" + isPacketOk + ", isAction:" + isAction
                                + ", isDownloadFalse:" + isDownloadFalse);
                        if (isPacketOk && isAction) {
                            if (isDownloadFalse) {
                                getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_error_download)));
                            } else {
                                getActivity().runOnUiThread(() -> {
                                    text_updateInfo2.setText(getString(R.string.update_write_to_memory));
                                    updateProgress = 0;
                                });
                                packet[0] = (byte) 0xA6;
                                Terminal.sendArray(packet);
                                isPacketOk = false;
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 5000)
                                        && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                                packet[0] = (byte) 0xA8;
                                Terminal.sendArray(packet);
                                isPacketOk = false;
                                updateProgress = 100;
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 10000)
                                        && ((System.currentTimeMillis() - mLastClickTime <= 2000) || (!isPacketOk && isAction)));
                                Log.i(TAG, "UpdateInfo, isPacketOk:" + isPacketOk + ", isCrcOk:" + isCrcOk);
                                if (isPacketOk && isAction) {
                                    if (isCrcOk) {
                                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_upgraded)));
                                    } else {
                                        getActivity().runOnUiThread(() -> text_updateInfo2.setText(getString(R.string.update_bad_crc)));
                                    }
                                }
                                // Sent three times 100 ms apart whatever the CRC result.
                                packet[0] = (byte) 0x03;
                                packet[1] = (byte) 0xAA;
                                packet[2] = 0;
                                packet[3] = 0;
                                packet[4] = 0;
                                Terminal.sendArray(packet);
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 100));
                                Terminal.sendArray(packet);
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 100));
                                Terminal.sendArray(packet);
                                mLastClickTime = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime < 100));
                            }
                        }
                    }
                }
            }
        }
        Log.i(TAG, "download close");
        enableMainButtons(true);
    }

    /**
     * Entry for picture uploads, run on a new thread. It waits 3 s for a reply, sends the
     * enter-bootloader packet if none came, and then waits up to 30 s. With a reply, bootloaders
     * 13 to 15 with minor 3 or more get downloadImagesWithCompression with a 2 ms delay, which
     * starts its own thread, and others get downloadImagesSimple with 5 ms on this thread.
     */
    public void downloadImages(int delay, boolean file){
        if(text_updateInfo2 != null && text_updateInfo3 != null) {
            new Thread(() -> {
                byte[] array = new byte[20];

                enableMainButtons(false);

                isPacketOk = false;
                long mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 3000) && !isPacketOk);
                if (!isPacketOk) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("enter to bootloader");
                        updateProgress = 0;
                    });
                    array[0] = (byte) 0x03;
                    array[1] = (byte) 0xA5;
                    array[2] = 0;
                    array[3] = 0;
                    array[4] = 0;
                    Terminal.sendArray(array);
                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 50) && Terminal.service.socket.writePending);
                }

                getActivity().runOnUiThread(() -> {
                    text_updateInfo2.setText("wait bootloader");
                    updateProgress = 0;
                });
                mLastClickTime = System.currentTimeMillis();
                do {
                } while ((System.currentTimeMillis() - mLastClickTime < 30000) && !isPacketOk);
                if (isPacketOk) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo3.setText("version bootloader: " + versionBootloader);
                        updateProgress = 0;
                    });

                    if ((versionBootloaderA == 13 || versionBootloaderA == 14 || versionBootloaderA == 15) && versionBootloaderB >= 3) {
                        downloadImagesWithCompression(2, file);
                    } else {
                        downloadImagesSimple(5);
                    }
                }
            }).start();
        }
    }

    /**
     * Sends each picture in IMAGES as raw RGB bytes with a header packet per picture. A first pass
     * adds w*h*3+11 for every picture to give the total in len_img. Then for each picture it
     * converts the bitmap, sends an 0xB7 header, waits up to 30 s for the device to report 183,
     * streams 0xB5 blocks of 15 bytes, and serves resend requests before moving on. A 0x03 0xAA
     * packet closes the run.
     */
    public void downloadImagesSimple(int delay){

        final byte[] packet = new byte[20];

                int index, len_img = 0;
                for(index = 0; index < IMAGES.length; index++){
                    InputStream ins = getResources().openRawResource(IMAGES[index]);
                    int n = readBmp(ins);

                    if (n == 0) {
                        break;
                    }

                    // Width and height are the low two bytes of the BMP fields at 0x12 and 0x16.
                    int w = (PicMemory[0x12] & 0xFF)+((PicMemory[0x13] & 0xFF) << 8);
                    int h = (PicMemory[0x16] & 0xFF)+((PicMemory[0x17] & 0xFF) << 8);

                    // A 100 by 50 picture adds 15011.
                    len_img += w*h*3+11;
                }

                for(index = 0; index < IMAGES.length; index++){
                    final int finalIndex = index;

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("open file: " + finalIndex);
                        updateProgress = 0;
                    });

                    InputStream ins = getResources().openRawResource(IMAGES[index]);
                    int n = readBmp(ins);

                    if(n == 0){
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText("complete");
                            updateProgress = 0;
                        });
                        break;
                    }

                    int w = (PicMemory[0x12] & 0xFF)+((PicMemory[0x13] & 0xFF) << 8);
                    int h = (PicMemory[0x16] & 0xFF)+((PicMemory[0x17] & 0xFF) << 8);

                    // Only the low byte of the pixel data offset is read, so the header has to be
                    // shorter than 256 bytes; the common 54-byte header fits.
                    int startIndex = PicMemory[0x0A] & 0xFF;

                    int len = 0;

                    // Walks columns from the rightmost, and within each column from the last
                    // stored row back to row 0, writing R, G, B since BMP stores pixels as B, G,
                    // R. In a bottom-up bitmap that is each column from top to bottom.
                    for(int x = w-1; x >= 0; x--){
                        for(int y = h-1; y >= 0; y--){
                            // Rows of 24-bit BMP data are padded to a multiple of 4 bytes, and w%4
                            // equals that padding: w = 5 gives 15 bytes per row plus 1, and the
                            // code adds 1 per row.
                            int mem_index = startIndex+(y*w*3+x*3)+(w%4)*y;

                            imageMemory[len++] = PicMemory[mem_index+2];
                            imageMemory[len++] = PicMemory[mem_index+1];
                            imageMemory[len++] = PicMemory[mem_index];
                        }
                    }

                    int n_byte = w*h*3;
                    Log.i(TAG, "image: "+index);
                    Log.i(TAG, "len image: "+n_byte);

                    int ptr_data = 0;

                    // Builds (value, count) pairs of repeated bytes with counts up to 255: 5 5 5 7
                    // becomes 5 3 7 1, so len_data is 4.
                    for(int i = 0; i < n_byte;) {
                        dataMemory[ptr_data] = imageMemory[i];
                        int cnt = 0;
                        while (cnt < 0xFF && imageMemory[i] == dataMemory[ptr_data]) {
                            cnt++;
                            if (++i >= n_byte) {
                                break;
                            }
                        }
                        dataMemory[ptr_data + 1] = (byte) cnt;
                        ptr_data += 2;
                        if(i >= n_byte){
                            break;
                        }
                    }
                    int len_data = ptr_data;
                    Log.i(TAG, "len data: "+len_data);

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("clear memory");
                        updateProgress = 0;
                    });

                    // Header: bytes 1 to 3 len_data, 4 to 7 the raw width and height bytes from
                    // the BMP, 8 to 10 the pixel byte count, 11 the picture index, 12 to 14
                    // len_img, all little-endian.
                    packet[0] = (byte) 0xB7;
                    packet[1] = (byte)(len_data&0xff);
                    packet[2] = (byte)((len_data>>8) & 0xff);
                    packet[3] = (byte)((len_data>>16) & 0xff);
                    packet[4] = PicMemory[0x12];
                    packet[5] = PicMemory[0x13];
                    packet[6] = PicMemory[0x16];
                    packet[7] = PicMemory[0x17];
                    packet[8] = (byte)(n_byte&0xff);
                    packet[9] = (byte)((n_byte>>8) & 0xff);
                    packet[10] = (byte)((n_byte>>16) & 0xff);
                    packet[11] = (byte) index;
                    packet[12] = (byte)(len_img&0xff);
                    packet[13] = (byte)((len_img>>8) & 0xff);
                    packet[14] = (byte)((len_img>>16) & 0xff);
                    Terminal.sendArray(packet);
                    long mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 50));

                    // 183 is 0xB7, the header's own command echoed in a status reply; without it
                    // within 30 s the picture is skipped.
                    lastPacket = -1;
                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 30000) && lastPacket != 183);
                    if (lastPacket == 183) {
                        getActivity().runOnUiThread(() -> {
                            text_updateInfo2.setText("upload image: " + finalIndex);
                            updateProgress = 0;
                        });
                        needAddress = -1;
                        int delay2 = delay*2;
                        int j = 0;
                        int repeat = 0;
                        // Blocks are sent until j reaches n_byte, padded with 0xFF past the end
                        // and carrying a one-byte sum; a request moves j to the asked offset.
                        while (true) {
                            if (j < n_byte) {
                                packet[0] = (byte) 0xB5;
                                packet[1] = (byte) (j & 0xFF);
                                packet[2] = (byte) ((j >> 8) & 0xFF);
                                packet[3] = (byte) ((j >> 16) & 0xFF);

                                int crc = 0;
                                for (int m = 0; m < 15; m++) {
                                    int index2 = j + m;
                                    if(index2 >= n_byte){
                                        packet[m + 4] = (byte)0xFF;
                                    } else {
                                        packet[m + 4] = imageMemory[index2];
                                    }
                                    crc += packet[m + 4];
                                }
                                packet[19] = (byte)(crc&0xff);
                                repeat++;
                                if (repeat >= listFirmwares.get(positionListFirmwares).counter) {
                                    j += 15;
                                    repeat = 0;
                                }

                                Terminal.sendArray(packet);
                                long mLastClickTime2 = System.currentTimeMillis();
                                do {
                                } while ((System.currentTimeMillis() - mLastClickTime2 < delay)
                                        || (System.currentTimeMillis() - mLastClickTime2 < delay2));
                                updateProgress = 100 * j / n_byte;
                                if(needAddress != -1){
                                    Log.i(TAG, "change address from: "+j+" to: "+needAddress);
                                    j = needAddress;
                                    needAddress = -1;
                                }
                                continue;
                            }
                            // End of image: wait for the device to confirm or request a resend
                            isPacketOk = false;
                            long mLastClickTime2 = System.currentTimeMillis();
                            do {
                            } while ((System.currentTimeMillis() - mLastClickTime2 < 30000) && !isPacketOk);
                            if (isPacketOk) {
                                // A reply that carries an address resumes from there; a reply with
                                // 0xFFFFFF, a reply without an address, or no reply in 30 s moves
                                // on to the next picture.
                                j = needAddress;
                                if (j != -1) {
                                    Log.i(TAG, "change address from end to: " + needAddress);
                                    continue;
                                }
                            }
                            break;
                        }
                    }
                }
                // Sent once after the last picture, or after a read returns 0.
                packet[0] = (byte) 0x03;
                packet[1] = (byte) 0xAA;
                packet[2] = (byte) 0;
                packet[3] = (byte) 0;
                packet[4] = (byte) 0;
                Terminal.sendArray(packet);
    }

    /**
     * Swaps two palette slots for the sort below.
     */
    private void toSwap(int index, int indexNext){
        Palitra palitraLocal = palitra[index];
        palitra[index] = palitra[indexNext];
        palitra[indexNext] = palitraLocal;
    }

    /**
     * Sorts the first n palette slots by count, highest first, so the most used colors get the
     * lowest indexes, which fit one byte while they stay at or below 0xFF. Progress after each
     * outer pass is 100*(n-i-1)/(n-1): for n = 5 it goes 0, 25, 50, 75. With n of 0 or 1 the loop
     * does not run, so there is no division by zero.
     */
    public void bubbleSorterMaxToMin(int n) {
        int length = n-1;
        for (int i = length; i >= 1; i--) {
            for (int j = 0; j < i; j++)
                if (palitra[j].count < palitra[j + 1].count) {
                    toSwap(j, j + 1);
                }
            updateProgress = 100*(n-i-1)/length;
        }
    }

    /**
     * Packs pictures into one palette-based stream and sends it with the windowed protocol. With
     * file set it reads up to 255 numbered files from storage, otherwise the IMAGES resources.
     * Pass one builds the palette and counts, pass two writes after the palette one header and one
     * run-length section per picture into dataMemory. An 0xC7 packet announces the sizes, then
     * 0xC5 blocks follow the 0xC8 bitmaps until the device answers 0xFFFFFF. Runs on its own
     * thread.
     */
    public void downloadImagesWithCompression(int delay, boolean file){

        if(text_updateInfo2 != null && text_updateInfo3 != null) {
            new Thread(() -> {
                final byte[] packet = new byte[20];

                enableMainButtons(false);

                // Called from downloadImages after a reply, isPacketOk is already true and this
                // step is skipped; otherwise it sends the enter-bootloader packet, rescans three
                // times and goes on only if a reply arrived meanwhile.
                if (!isPacketOk) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("enter to bootloader");
                        updateProgress = 0;
                    });
                    packet[0] = (byte) 0x03;
                    packet[1] = (byte) 0xA5;
                    packet[2] = 0;
                    packet[3] = 0;
                    packet[4] = 0;
                    Terminal.sendArray(packet);
                    long mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 50) && Terminal.service.socket.writePending);

                    isPacketOk = false;

                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 1000));

                    Intent intet = new Intent("com.calmemex.advers.MainActivity");
                    intet.putExtra("start_scan", true);
                    activity.sendBroadcast(intet);

                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 2000));

                    activity.sendBroadcast(intet);

                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 3000));

                    activity.sendBroadcast(intet);
                }

                if (isPacketOk) {
                    getActivity().runOnUiThread(() -> {
                        text_updateInfo3.setText("version bootloader: " + versionBootloader);
                        updateProgress = 0;
                    });

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("compression, create palitra data");
                        updateProgress = 0;
                    });

                    // 255 is the upper bound on numbered files; the loops stop earlier at the
                    // first missing file.
                    int len = file ? 255 : IMAGES.length;

                    int n_colors = 0, n_byte = 0;
                    for(int index = 0; index < len; index++){
                        if(file) {
                            int n = readBmpFile(index);
                            Log.i(TAG, "readBmpFile-"+index+", len:"+n);
                            if(n == 0){
                                break;
                            }
                        } else {
                            InputStream ins = getResources().openRawResource(IMAGES[index]);
                            int n = readBmp(ins);

                            if (n == 0) {
                                break;
                            }
                        }

                        int w = (PicMemory[0x12] & 0xFF)+((PicMemory[0x13] & 0xFF) << 8);
                        int h = (PicMemory[0x16] & 0xFF)+((PicMemory[0x17] & 0xFF) << 8);

                        int startIndex = PicMemory[0x0A] & 0xFF;

                        // n_byte adds w*h*3+11 per picture, the same total downloadImagesSimple
                        // sends as len_img.
                        n_byte += w*h*3+11;
                        int len2 = 0;

                        for(int x = w-1; x >= 0; x--){
                            for(int y = h-1; y >= 0; y--){
                                int mem_index = startIndex+(y*w*3+x*3)+(w%4)*y;

                                imageMemory[len2++] = PicMemory[mem_index+2];
                                imageMemory[len2++] = PicMemory[mem_index+1];
                                imageMemory[len2++] = PicMemory[mem_index];
                            }
                        }

                        // Each pixel is packed as first byte + second << 8 + third << 16; the
                        // palette search is linear, and a new color is added with count 1 while
                        // slots remain.
                        for(int i = 0; i < len2; i+=3) {
                            int colorLocal = (imageMemory[i] & 0xFF) + ((imageMemory[i+1] & 0xFF) << 8)
                                    + ((imageMemory[i+2] & 0xFF) << 16);
                            boolean flag = false;
                            for(int j = 0; j < n_colors; j++){
                                if(colorLocal == palitra[j].color){
                                    palitra[j].count++;
                                    flag = true;
                                    break;
                                }
                            }
                            if(!flag){
                                if(n_colors < palitra.length){
                                    palitra[n_colors] = new Palitra(colorLocal, 1);
                                    n_colors++;
                                }
                            }
                        }
                        if(len > 0) {
                            // Progress for this pass is the picture index over the limit, so with
                            // files it is index*100/255.
                            updateProgress = Math.round(index*100/len);
                        }
                    }

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("compression, bubble sorter");
                        updateProgress = 0;
                    });
                    // Sorting has to finish before any index is written, since pass two looks
                    // colors up by their sorted position.
                    bubbleSorterMaxToMin(n_colors);

                    int len_data = 0;
                    for(int i = 0; i < n_colors; i++) {
                        // The palette goes first in the stream, three bytes per color in the same
                        // byte order as the pixels.
                        dataMemory[len_data++] = (byte) ((palitra[i].color >> 0) & 0xFF);
                        dataMemory[len_data++] = (byte) ((palitra[i].color >> 8) & 0xFF);
                        dataMemory[len_data++] = (byte) ((palitra[i].color >> 16) & 0xFF);
                    }

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("compression, zip images");
                        updateProgress = 0;
                    });

                    int index = 0;
                    boolean flag_n2 = false;
                    while(index < len) {
                        if (file) {
                            int n = readBmpFile(index);
                            if (n == 0) {
                                break;
                            }
                        } else {
                            InputStream ins = getResources().openRawResource(IMAGES[index]);
                            int n = readBmp(ins);

                            if (n == 0) {
                                break;
                            }
                        }

                        int w = (PicMemory[0x12] & 0xFF) + ((PicMemory[0x13] & 0xFF) << 8);
                        int h = (PicMemory[0x16] & 0xFF) + ((PicMemory[0x17] & 0xFF) << 8);

                        int startIndex = PicMemory[0x0A] & 0xFF;

                        int len2 = 0;


                        for (int x = w - 1; x >= 0; x--) {
                            for (int y = h - 1; y >= 0; y--) {
                                int mem_index = startIndex + (y * w * 3 + x * 3) + (w % 4) * y;

                                imageMemory[len2++] = PicMemory[mem_index + 2];
                                imageMemory[len2++] = PicMemory[mem_index + 1];
                                imageMemory[len2++] = PicMemory[mem_index];
                            }
                        }

                        // Palette indexes above 0xFF need two bytes per entry
                        int color_now = -1;
                        // The search is repeated only when the color changes from the previous
                        // pixel, and scanning stops at the first color found past index 0xFF.
                        boolean flag_n = false;
                        for (int i = 0; i < len2; i+=3) {
                            int colorLocal = (imageMemory[i] & 0xFF) + ((imageMemory[i+1] & 0xFF) << 8)
                                    + ((imageMemory[i+2] & 0xFF) << 16);
                            if(color_now != colorLocal) {
                                for (int j = 0; j < n_colors; j++) {
                                    if (colorLocal == palitra[j].color) {
                                        if(j > 0xff){
                                            flag_n = true;
                                        }
                                        break;
                                    }
                                }
                                if (flag_n) {
                                    break;
                                }
                                color_now = colorLocal;
                            }
                        }

                        int crc;
                        crc = 0xff;
                        // CRC-8 over the picture's RGB bytes, starting from 0xFF, goes into the
                        // picture header.
                        for (int j = 0; j < len2; j++) {
                            crc = calcCrc8(imageMemory[j] & 0xff, crc);
                        }

                        // Header bytes alternate with 1s: 0 (plus one more 0 when the previous
                        // picture used two-byte indexes), 0, then 0xCD, 0xBA, 0, width low and
                        // high, height low and high, the three len2 bytes and the CRC, each
                        // followed by 1, and last 1 or 2 for the index width followed by 0.
                        dataMemory[len_data++] = 0;

                        if(flag_n2){
                            dataMemory[len_data++] = 0;
                        }
                        dataMemory[len_data++] = 0;
                        dataMemory[len_data++] = (byte) 0xcd;
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) 0xba;
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = 0;
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((w >> 0) & 0xFF); //width
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((w >> 8) & 0xFF); //width
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((h >> 0) & 0xFF); //height
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((h >> 8) & 0xFF); //height
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((len2 >> 0) & 0xFF); //len2
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((len2 >> 8) & 0xFF); //len2
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) ((len2 >> 16) & 0xFF); //len2
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = (byte) (crc & 0xFF); //crc
                        dataMemory[len_data++] = 1;
                        dataMemory[len_data++] = flag_n ? (byte) 2 : (byte) 1;
                        dataMemory[len_data++] = 0;

                        // Runs are written as palette index and count, the index in one byte or,
                        // with flag_n, two bytes low first. A color change writes the run so far;
                        // a run reaching 255 is written at once and its count restarts at 0. 300
                        // equal pixels give runs of 255 and 45.
                        int count = 1;
                        int colorNow = (imageMemory[0] & 0xFF) + ((imageMemory[1] & 0xFF) << 8)
                                + ((imageMemory[2] & 0xFF) << 16);

                        for (int i = 3; i < len2; i+=3) {
                            int colorLocal = (imageMemory[i] & 0xFF) + ((imageMemory[i+1] & 0xFF) << 8)
                                    + ((imageMemory[i+2] & 0xFF) << 16);
                            if(colorNow != colorLocal) {
                                if (count > 0) {
                                    for (int j = 0; j < n_colors; j++) {
                                        if (colorNow == palitra[j].color) {
                                            if(flag_n) {
                                                dataMemory[len_data++] = (byte) (j & 0xFF);
                                                dataMemory[len_data++] = (byte) ((j >> 8) & 0xFF);
                                                dataMemory[len_data++] = (byte) count;
                                            } else {
                                                dataMemory[len_data++] = (byte) j;
                                                dataMemory[len_data++] = (byte) count;
                                            }
                                            break;
                                        }
                                    }
                                }
                                colorNow = colorLocal;
                                count = 1;
                            } else {
                                count++;
                                if(count >= 0xFF){
                                    for (int j = 0; j < n_colors; j++) {
                                        if (colorLocal == palitra[j].color) {
                                            if(flag_n) {
                                                dataMemory[len_data++] = (byte) (j & 0xFF);
                                                dataMemory[len_data++] = (byte) ((j >> 8) & 0xFF);
                                                dataMemory[len_data++] = (byte) count;
                                            } else {
                                                dataMemory[len_data++] = (byte) j;
                                                dataMemory[len_data++] = (byte) count;
                                            }
                                            break;
                                        }
                                    }
                                    count = 0;
                                }
                            }
                        }


                        // Writes the last run of the picture.
                        if (count > 0) {
                            for (int j = 0; j < n_colors; j++) {
                                if (colorNow == palitra[j].color) {
                                    if(flag_n) {
                                        dataMemory[len_data++] = (byte) (j & 0xFF);
                                        dataMemory[len_data++] = (byte) ((j >> 8) & 0xFF);
                                        dataMemory[len_data++] = (byte) count;
                                    } else {
                                        dataMemory[len_data++] = (byte) j;
                                        dataMemory[len_data++] = (byte) count;
                                    }
                                    break;
                                }
                            }
                        }
                        index++;
                        // Kept for the next picture's leading bytes.
                        flag_n2 = flag_n;
                    }

                    // The ratio shown is raw bytes over stream bytes; the clear-memory text
                    // replaces it straight after.
                    float A = len_data;
                    float B = n_byte;

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("compression:" + B / A + ", length:" + A);
                        updateProgress = 0;
                    });

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("clear memory");
                        updateProgress = 0;
                    });
                    // 0xC7 header: bytes 1 to 3 stream length, 4 to 6 color count, 7 to 9 raw byte
                    // total, 10 to 18 zero, 19 the CRC-8 of bytes 1 to 18.
                    packet[0] = (byte) 0xC7;
                    packet[1] = (byte) (len_data & 0xFF);
                    packet[2] = (byte) ((len_data >> 8) & 0xFF);
                    packet[3] = (byte) ((len_data >> 16) & 0xFF);
                    packet[4] = (byte) (n_colors & 0xFF);
                    packet[5] = (byte) ((n_colors >> 8) & 0xFF);
                    packet[6] = (byte) ((n_colors >> 16) & 0xFF);
                    packet[7] = (byte) (n_byte & 0xFF);
                    packet[8] = (byte) ((n_byte >> 8) & 0xFF);
                    packet[9] = (byte) ((n_byte >> 16) & 0xFF);
                    for (int i = 0; i < 9; i++) {
                        packet[10 + i] = 0;
                    }

                    int crc = 0xff;
                    for (int i = 0; i < 18; i++) {
                        crc = calcCrc8(packet[1 + i] & 0xff, crc);
                    }
                    packet[19] = (byte) (crc & 0xff);

                    Terminal.sendArray(packet);

                    long mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 50));

                    // Waits up to 30 s for the first 0xC8 reply with window and bitmap, then
                    // uploads whether or not it came.
                    lastPacket = -1;
                    mLastClickTime = System.currentTimeMillis();
                    do {
                    } while ((System.currentTimeMillis() - mLastClickTime < 30000) && lastPacket != 200);

                    getActivity().runOnUiThread(() -> {
                        text_updateInfo2.setText("upload images with compression");
                        updateProgress = 0;
                    });

                    crc = 0xff;
                    for (int i = 0; i < 18; i++) {
                        crc = calcCrc8(packet[i + 1] & 0xff, crc);
                    }

                    needAddress = 0;
                    int delay2 = delay * 2;
                    // Same windowed loop as downloadFirmwareCompression with 0xC5 blocks from
                    // dataMemory; it ends when an 0xC8 reply gives 0xFFFFFF, turned into -1, or
                    // the fragment is detached. With no clear bits it sends nothing until the next
                    // reply changes the window.
                    while ((needAddress >= 0) && isAdded()) {
                        for (int j = 0; j < 15; j++) {
                            for (int k = 0; k < 8; k++) {
                                if ((int) ((bitmap[j] >> k) & 0x01) == 0) {
                                    int index2 = needAddress+(j*8+k)*15;
                                    packet[0] = (byte) 0xc5;
                                    packet[1] = (byte) (index2 & 0xFF);
                                    packet[2] = (byte) ((index2 >> 8) & 0xFF);
                                    packet[3] = (byte) ((index2 >> 16) & 0xFF);

                                    for (int m = 0; m < 15; m++) {
                                        int index3 = index2 + m;
                                        if(index3 >= len_data){
                                            packet[m + 4] = (byte)0xFF;
                                        } else {
                                            packet[m + 4] = dataMemory[index3];
                                        }
                                    }

                                    crc = 0xff;
                                    for (int m = 0; m < 18; m++) {
                                        crc = calcCrc8(packet[1 + m] & 0xff, crc);
                                    }
                                    packet[19] = (byte) (crc & 0xff);
                                    index2 += 15;

                                    Terminal.sendArray(packet);
                                    long mLastClickTime2 = System.currentTimeMillis();
                                    do {
                                    } while ((System.currentTimeMillis() - mLastClickTime2 < delay)
                                            || (System.currentTimeMillis() - mLastClickTime2 < delay2));
                                    // A len_data of 0 leaves progress unchanged instead of
                                    // dividing by zero.
                                    if(len_data > 0) {
                                        updateProgress = 100 * index2 / len_data;
                                    }
                                }
                            }
                        }
                    }
                    // Closes the transfer with 0x03 0xAA.
                    packet[0] = (byte) 0x03;
                    packet[1] = (byte) 0xAA;
                    packet[2] = (byte) 0;
                    packet[3] = (byte) 0;
                    packet[4] = (byte) 0;
                    Terminal.sendArray(packet);
                }

                enableMainButtons(true);
            }).start();
        }
    }

    /**
     * One selectable package. fileName is a raw resource id when positive, otherwise a mode code
     * read by onClickUpdate. startAddrFirmware becomes startAddr, startAddrCrc and endAddrCrc
     * bound the area calcCrc fills, counter is how many times each block is sent, isAddInfo adds
     * the 27-byte header, version is used by the modem entry and description shows when the row is
     * tapped.
     */
    public class ListFirmwares {
        String name;
        int fileName, endAddrCrc, startAddrFirmware, startAddrCrc, counter;
        String description, version;
        boolean isAddInfo;
    }

    /**
     * Folds one byte into a reflected CRC-8 with constant 0xA1, bit by bit from the lowest;
     * callers start from 0xFF and chain the return value. calcCrc8(0x00, 0xFF) returns 0xB1. The
     * result stays within 8 bits because the value only shifts right and is XORed with an 8-bit
     * constant.
     */
    int calcCrc8(int data, int crc){
        int tmp = 0;
        for(int n = 1; n <= 8; n++) {
            tmp = crc & 1;
            crc = crc >> 1;
            if ((data & 1) != tmp) {
                crc = crc ^ 0xa1;
            }
            data = data >> 1;
        }
        return crc;
    }
}
