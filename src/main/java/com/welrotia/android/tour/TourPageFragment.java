/*
 * Builds one tour page from the arguments set by newInstance. Position 0 gets the logo layout with
 * login, new-camera and long-press server-picker controls; any other position gets the description
 * layout with a sign-up button and styled text. The button handlers are separate classes that
 * reach back into this fragment's package-private listener, selectedServer and switchServer. The
 * listener is the attaching activity, which must implement TourListener.
 */
package com.welrotia.android.tour;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrotia.android.AppPreferences;
import com.welrotia.android.R;
import com.welrotia.android.api.ServerConfig;

public final class TourPageFragment extends Fragment 
{
	private int imageRes;
	private int descriptionRes;
	private int position;
    /**
     * Index of the last environment picked in the server dialog; ServerChoiceListener sets it, and
     * it starts at 0.
     */
    int selectedServer;

	private boolean largeScreen;
	TourListener listener;
    DialogInterface.OnClickListener serverListener = new ServerChoiceListener(this);

	public static TourPageFragment newInstance(int imageRes, int descriptionRes,
			int position, boolean isLargeScreen) 
	{
		TourPageFragment fragment = new TourPageFragment();

		Bundle args = new Bundle();
		args.putBoolean("large_screen", isLargeScreen);
		args.putInt("img", imageRes);
		args.putInt("description", descriptionRes);
		args.putInt("position", position);

		fragment.setArguments(args);
		return fragment;
	}

	public TourPageFragment() {}

	@Override
	public final void onAttach(Activity activity)
	{
		super.onAttach(activity);

		super.onAttach(activity);
		try 
		{
			// An activity that does not implement TourListener fails attachment with a
			// ClassCastException.
			listener = (TourListener) activity;
		} 
		catch (ClassCastException e) 
		{
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	} 

	@Override
	public final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		imageRes = args.getInt("img");
		descriptionRes = args.getInt("description");
		position = args.getInt("position");
		largeScreen = args.getBoolean("large_screen");
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Position alone decides both layout and role: 0 is the logo and login page, and any other
		// value is a description page.
		View root = inflater.inflate(
			position == 0 ? R.layout.fragment_logo_page : R.layout.fragment_tour_page,
			container,
			false
		);

		ImageView imageView = (ImageView) root.findViewById(R.id.image_view);

		// Zero means no image. If decoding runs out of memory, the view stays empty instead of
		// crashing the page.
		if (imageRes > 0) {
			try {
				imageView.setImageResource(imageRes);
			} catch (OutOfMemoryError oom) {
			}
		}

		if (position == 0) {
			bindLoginPage(root);
		} else {
			bindDescriptionPage(root);
			// Large screens keep the image's aspect ratio; other screens stretch it to fill the
			// view.
			imageView.setScaleType(largeScreen ? ImageView.ScaleType.FIT_CENTER
					: ImageView.ScaleType.FIT_XY);
		}

		return root;
	}

	private void bindDescriptionPage(View root) 
	{
		View signUpButton = root.findViewById(R.id.btn_sign_up);
		signUpButton.setOnClickListener(new SignUpClickListener(this));

		TextView description = (TextView) root
				.findViewById(R.id.description);

        String descriptionText = getString(descriptionRes);
        SpannableString descriptionSpan = new SpannableString(descriptionText);

        // Text after the first line break is shown smaller
        int lastEnter = descriptionText.indexOf("\n");
        if (lastEnter >= 0)
        {
            // For "Sign up\nIt's free" the span starts at index 7, the break itself, and runs to
            // the end, so the second line is drawn at 60% size.
            descriptionSpan.setSpan(new RelativeSizeSpan(0.6f), lastEnter, descriptionText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        description.setText(descriptionSpan);
	}

	private void bindLoginPage(View root) 
	{
		bindLogo(root);

		View loginButton = root.findViewById(R.id.btn_login);
		loginButton.setOnClickListener(new LoginClickListener(this));

		View setUpButton = root.findViewById(R.id.set_up_new_cam);
		setUpButton.setOnClickListener(new SetUpClickListener(this));
	}

	private void bindLogo(View root) 
	{
        // The server picker opens on a long press of the logo, not on a tap.
        root.findViewById(R.id.dc_logo).setOnLongClickListener(new ServerPickerListener(this));
	}

    void switchServer(String newEnvironment)
    {
        // The toast reads the base address after both calls, so it shows whatever ServerConfig
        // holds once the switch is done.
        AppPreferences.switchEnvironment(newEnvironment);

        AppPreferences.setEnvironmentPref(newEnvironment);

        Toast.makeText(getActivity(), ServerConfig.getInstance().getBaseUrl(), Toast.LENGTH_LONG).show();
    }
}
