/*
 * One page of the first-run guide. Its background color is chosen by position, and the last
 * position shows a start button. That button stores IS_FRIST as "1", which the splash and welcome
 * screens read to skip the guide next time, then opens MainActivity and finishes the hosting
 * activity.
 */
package com.bm.engine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bm.engine.base.AppData;
import com.bm.engine.dylan.MainActivity;
import com.bm.fenrobex.R;
import com.fenrobex.base.utils.SharedTools;

public final class WelcomeFragment extends Fragment {
	private int pos = 0;

	public WelcomeFragment() {
	}

	/**
	 * Also stores the position in the arguments, so a fragment re-created through the empty
	 * constructor gets it back in onCreateView.
	 */
	public WelcomeFragment(int pos) {
		this.pos = pos;
		Bundle args = new Bundle();
		args.putInt("pos", pos);
		setArguments(args);
	}

	private int[] ICONS = { R.color.txt_gray, R.color.txt_orange, R.color.white };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getArguments() != null) pos = getArguments().getInt("pos");
		View view = inflater.inflate(R.layout.tool_fg_welcome, null);
		RelativeLayout relativelayout = (RelativeLayout) view.findViewById(R.id.welcome_fragment_relativelayout);
		// The position must lie in 0..2, the indexes of ICONS.
		relativelayout.setBackgroundResource(ICONS[pos]);
		ImageButton startBtn = (ImageButton) view.findViewById(R.id.start_btn);
		// Only the final page, at position 2, gets the start button.
		if (pos == ICONS.length - 1) {
			startBtn.setVisibility(View.VISIBLE);
			startBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new SharedTools(getActivity(), "").setObject(AppData.IS_FRIST, "1");
					getActivity().startActivity(new Intent(getActivity(), MainActivity.class));
					// Goes through the host activity's startActivity, so an override there, such
					// as WelcomePageActivity's fade, applies.
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
