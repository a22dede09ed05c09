/*
 * Reads and writes ten named device settings by exchanging broadcasts with the app's own
 * components. The Read and Write buttons each start one background thread that handles the names
 * in turn: it sends a request, then spins for up to 500 ms waiting for the receiver to record a
 * reply carrying the same name, retrying up to ten times. The receiver, registered when the view
 * is built and unregistered in onDestroy, hands each reply to the worker through two volatile
 * fields. The back button reveals the setup screen chosen by the type_device argument.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.DebugActivity;
import com.calmemex.advers.R;

public class DebugFragment extends Fragment{

	private static final String TAG = "DebugFragment";
	public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.DebugFragment";
	/**
	 * Static, so it tracks whichever instance last started or stopped: true from onStart to
	 * onStop.
	 */
	public static boolean isAction = false;

	View rootView;

	public  DebugFragment(){
	}

	/**
	 * The activity set here is not saved across re-creation through the no-argument constructor.
	 */
	public  DebugFragment(Activity activity){
		this.activity = activity;
	}

	Activity activity;

	BroadcastReceiver br;
	
	// Written by the receiver on the main thread and polled by the worker threads below.
	volatile String debugName;
	volatile long debugVal;
	
	/**
	 * Index into the setup tags in onClickCancel; 0 when no arguments were given.
	 */
	int typeDevice;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_debug, container, false);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		getActivity().getWindow().setStatusBarColor( ContextCompat.getColor(getActivity(), R.color.background_light_start));
		getActivity().getWindow().setNavigationBarColor( ContextCompat.getColor(getActivity(), R.color.background_light_start));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The light navigation bar flag, API 26 and up, gives dark icons unless the background
			// colour is opaque black; setSystemUiVisibility replaces the other visibility flags
			// with this one.
			if( ContextCompat.getColor(getActivity(), R.color.background_light_start) != 0xFF000000 )
				getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
		}

		Bundle args = getArguments();
		if( args != null ) {
			typeDevice = args.getInt("type_device", 0);
		}
		Log.e(TAG, "DEBUG TYPE DEVICE: "+typeDevice);
		// Registered here so replies are received from the moment the view exists.
		setBroadcast();
		return rootView;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Bundle args = getArguments();
		if( args != null ) {
			typeDevice = args.getInt("type_device");
		}

		ImageButton btnCancel = rootView.findViewById(R.id.icon_back_fragment_debug);
		btnCancel.setOnClickListener(v -> onClickCancel());

		TextView btnRead = view.findViewById(R.id.btn_read_fragment_debug);
		TextView btnWrite = view.findViewById(R.id.btn_write_fragment_debug);

		btnRead.setOnClickListener(v -> onClickRead());
		btnWrite.setOnClickListener(v -> onClickWrite());
	}


	public void setBroadcast(){
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle extras = intent.getExtras();
				if (extras != null) {

					Log.i(TAG, "Answer... debug_name=" + extras.getString("debug_name"));
					Log.i(TAG, "Answer... debug_val=" + extras.getLong("debug_val"));
					// The value is stored before the name, so a worker that sees its name in
					// debugName also sees that reply's value.
					debugVal = extras.getLong("debug_val");
					debugName = extras.getString("debug_name");

				}
			}
		};

		IntentFilter intFilt = new IntentFilter(BROADCAST_ACTION);
		// The decoded replies are sent under the DebugActivity action.
		intFilt.addAction(DebugActivity.BROADCAST_ACTION);
		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
		ContextCompat.registerReceiver(getActivity(), br, intFilt, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		if( br != null ) {
			// Unregistered from the activity it was registered with in setBroadcast.
			getActivity().unregisterReceiver(br);
		}

		// At the activity's teardown its state is already saved, so a plain commit() throws.
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();


	}

	public void onClickRead()
	{
		// One thread for all ten names in order; each can take up to 5 s, so a device that never
		// replies holds the thread for about 50 s.
		new Thread(() ->
			{
				getSetup("SWTL", R.id.edit_debug_worktimeMin_fragment_debug);
				getSetup("SWTH", R.id.edit_debug_worktimeMax_fragment_debug);
				getSetup("SSWT", R.id.edit_debug_worktimeSet_fragment_debug);
				getSetup("SPSL", R.id.edit_debug_preheaterMin_fragment_debug);
				getSetup("SPSH", R.id.edit_debug_preheaterMax_fragment_debug);
				getSetup("SPST", R.id.edit_debug_preheaterSet_fragment_debug);
				getSetup("SWSL", R.id.edit_debug_warmingMin_fragment_debug);
				getSetup("SWSH", R.id.edit_debug_warmingMax_fragment_debug);
				getSetup("SWST", R.id.edit_debug_warmingSet_fragment_debug);
				getSetup("SFST",  R.id.edit_debug_furnaceSet_fragment_debug);
			}
		).start();
	}

	public void onClickWrite()
	{
		new Thread(() ->
				{
					setSetup("SWTL", R.id.edit_debug_worktimeMin_fragment_debug, 5);
					setSetup("SWTH", R.id.edit_debug_worktimeMax_fragment_debug, 5);
					setSetup("SSWT", R.id.edit_debug_worktimeSet_fragment_debug, 5);
					setSetup("SPSL", R.id.edit_debug_preheaterMin_fragment_debug, 2);
					setSetup("SPSH", R.id.edit_debug_preheaterMax_fragment_debug, 2);
					setSetup("SPST", R.id.edit_debug_preheaterSet_fragment_debug, 2);
					setSetup("SWSL", R.id.edit_debug_warmingMin_fragment_debug, 2);
					setSetup("SWSH", R.id.edit_debug_warmingMax_fragment_debug, 2);
					setSetup("SWST", R.id.edit_debug_warmingSet_fragment_debug, 2);
					setSetup("SFST",  R.id.edit_debug_furnaceSet_fragment_debug, 2);
				}
		).start();
	}


	private void getSetup(String name, int id){

		// The activity is taken once, since getActivity() returns null after detach.
		Activity act = getActivity();
		// Nothing is sent once the fragment is detached.
		if( act == null ) return;
		EditText editText = rootView.findViewById(id);
		act.runOnUiThread(() -> editText.setText("--"));

		// Ten rounds of at most 500 ms each; a reply at 1.2 s ends the third round with terminate
		// at 8.
		int terminate = 10; // 5 secs

		while( terminate>0) {

			Intent intent = new Intent("com.calmemex.advers.MainActivity");
			intent.putExtra("read_debug", true);
			intent.putExtra("debug_name", name);
			intent.setPackage(act.getPackageName());
			act.sendBroadcast(intent);

			long m = System.currentTimeMillis();
			// Spins without sleeping, re-reading the volatile name on each pass.
			while (System.currentTimeMillis() - m < 500)//wait 500 mseconds
			{
				if (name.equals(debugName))
					break;
			}

			if (name.equals(debugName)) {
				act.runOnUiThread(() -> editText.setText(Long.toString(debugVal)));
				break;
			}
			// After ten misses the field keeps showing "--".
			terminate--;
		}

	}


	private void setSetup(String name, int id, int digits){

		// The activity is taken once, since getActivity() returns null after detach.
		Activity act = getActivity();
		if( act == null ) return;
		EditText editText = rootView.findViewById(id);
		String strWRITE = String.valueOf(editText.getText());

		// Unparsable text, such as empty or "--", is not sent, so the device keeps its value.
		try {
			Long.parseLong(strWRITE);
		}
		catch (NumberFormatException e) {
			return;
		}
		// The text was parsed above, so this cannot fall back to 0; for example "120" gives 120.
		long WRITE = stringToLong(strWRITE);

		// Shows "--" while waiting; on confirmation the sent value returns, otherwise "--" stays.
		act.runOnUiThread(() -> editText.setText("--"));

		int terminate = 10; // 5 secs

		while( terminate>0) {

			Intent intent = new Intent("com.calmemex.advers.MainActivity");
			intent.putExtra("write_debug", true);
			intent.putExtra("debug_name", name);
			intent.putExtra("debug_val", WRITE);
			// digits goes out as debug_type: 5 for the names bound to the worktime fields, 2 for
			// the rest.
			intent.putExtra("debug_type", digits);
			intent.setPackage(act.getPackageName());
			act.sendBroadcast(intent);

			long m = System.currentTimeMillis();
			while (System.currentTimeMillis() - m < 500)//wait 500 mseconds
			{
				if (name.equals(debugName))
					break;
			}

			// Any reply naming this setting counts as confirmation; its value is not compared with
			// WRITE, and the field shows the sent value.
			if (name.equals(debugName)) {
				act.runOnUiThread(() -> editText.setText(Long.toString(WRITE)));
				break;
			}
			terminate--;
		}

	}


	private long stringToLong(String strConvert)
	{
		// Returns 0 when the text does not parse, after printing the stack trace.
		long result = 0;
		try	{
			result = Long.parseLong(strConvert);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	public void onClickCancel()
	{
		// Found by tag, not this, and hidden in its own transaction, committed before the show
		// below.
		DebugFragment justFrag = (DebugFragment) getActivity().getSupportFragmentManager().findFragmentByTag("DEBUG_FRAGMENT");
		if( justFrag != null ) {
			hideFragment( justFrag );
		}

		FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		mFragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

		// The setup screen named by type_device (0 to 4) was hidden, not removed, when this one
		// opened over it: show it again, with its values and controls as they were.
		String[] setupTags = {"SETUP_AIR_FRAGMENT", "SETUP_BINAR_FRAGMENT", "SETUP_14TCMINI_FRAGMENT", "SETUP_SPHEROS_FRAGMENT", "SETUP_BINAR10_FRAGMENT"};
		// Out-of-range indexes find nothing; then no setup screen is shown and this transaction is
		// never committed. For example typeDevice 3 shows SETUP_SPHEROS_FRAGMENT.
		Fragment setupFragment = typeDevice >= 0 && typeDevice < setupTags.length
				? getActivity().getSupportFragmentManager().findFragmentByTag(setupTags[typeDevice]) : null;
		if( setupFragment != null ) {
			mFragmentTransaction.show(setupFragment);
			mFragmentTransaction.commit();
		}
		
	}

	public void hideFragment(Fragment f) {
		FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

		mFragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);

		mFragmentTransaction.hide( f );
		Log.d("Shown", "Hide");

		mFragmentTransaction.commit();
	}
}
