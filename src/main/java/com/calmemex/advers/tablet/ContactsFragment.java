/*
 * Shows the contacts layout and handles its back button. Going back hides the fragment tagged
 * CONTACTS_FRAGMENT in one transaction, then shows the one tagged PROFILE_FRAGMENT in a second,
 * both with fade animations. Every helper reaches the fragment manager through getActivity(), so
 * they need the fragment to be attached.
 */
package com.calmemex.advers.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.calmemex.advers.Devices;
import com.calmemex.advers.R;

public class ContactsFragment extends Fragment {

    private static final String TAG = "ContactsFragment";
    public static final String BROADCAST_ACTION = "com.calmemex.advers.tablet.ContactsFragment";

    String idSelectedDevice;

    View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_contacts, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootView is the same view passed in here, stored by onCreateView.
        ImageButton btnCancel = rootView.findViewById(R.id.icon_back_fragment_contacts);
        btnCancel.setOnClickListener(v -> onClickCancel());

    }

    Activity activity;

    /**
     * Fields set here are not saved; a fragment re-created by the manager goes through the
     * no-argument constructor and leaves both null.
     */
    public ContactsFragment(Activity activity, String idSelectedDevice) {

        this.activity = activity;
        this.idSelectedDevice = idSelectedDevice;
    }

    public ContactsFragment() {
    }

    Devices devices;

    public void onClickCancel()
    {
        // The lookup is by tag, so if this instance was added under another tag nothing is hidden;
        // the hide is committed as its own transaction before the show below.
        ContactsFragment justFrag = (ContactsFragment) getActivity().getSupportFragmentManager().findFragmentByTag("CONTACTS_FRAGMENT");
        if( justFrag != null ) {
            hideFragment( justFrag );
        }

        // The contacts fragment is only hidden and stays in the manager, while the profile it was
        // opened from, hidden with its edits, is shown again.
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        Fragment profileFragment = getActivity().getSupportFragmentManager().findFragmentByTag("PROFILE_FRAGMENT");
        if (profileFragment != null) {
            mFragmentTransaction.show(profileFragment);
        }
        mFragmentTransaction.commit();

    }

    /**
     * commit() only schedules the transaction; it runs later on the main thread.
     */
    public void hideFragment(Fragment f) {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        mFragmentTransaction.hide( f );
        Log.d("Shown", "Hide");
        mFragmentTransaction.commit();
    }

    public void showFragment(Fragment f) {
        FragmentTransaction mFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
        mFragmentTransaction.show( f );
        Log.d("Shown", "Hide");
        mFragmentTransaction.commit();
    }
}
