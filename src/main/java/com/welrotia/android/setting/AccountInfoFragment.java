/*
 * Shows the current user's email address. onCreateView inflates the layout and keeps the email
 * TextView, onStart shows progress and requests the current user with a callback that holds this
 * fragment, and onStop cancels the requests tagged with this fragment. updateEmail writes
 * user.email into the view and does nothing while user is still null.
 */
package com.welrotia.android.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrotia.android.HostedFragment;
import com.welrotia.android.R;
import com.welrotia.android.api.WelrotiaApi;
import com.welrotia.android.api.models.User;

public final class AccountInfoFragment extends HostedFragment
{
    private TextView emailView;
    User user;

    public static AccountInfoFragment newInstance()
    {
        return new AccountInfoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_account_info, container, false);
        emailView = (TextView) view.findViewById(R.id.email);
        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        setProgressVisible(true);
        // The fragment itself is passed as the request tag, which is the same key cancelRequests
        // uses in onStop.
        WelrotiaApi.getCurrentUser(this, new UserRequestCallback(this));
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Cancelling here keeps pending user requests from calling back after the fragment has
        // stopped.
        WelrotiaApi.cancelRequests(this);
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.title_account_info);
    }

    /**
     * emailView is assigned in onCreateView, so this must run only after the view exists.
     */
    final void updateEmail()
    {
        if (user != null)
        {
            emailView.setText(user.email);
        }
    }
}
