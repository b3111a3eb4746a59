/*
 * Runs the how-to-install screen, which sends the user to the system screens needed to set up the
 * keyboard. onCreateView inflates the layout, styles a title view and wires the storage permission
 * button. onResume wires the other buttons, which open the input method picker, the input method
 * settings and, above API 21, the usage access settings. A result from usage access, under request
 * code 90, triggers a permission check in onActivityResult. An inner pager adapter shows one
 * tutorial image per page.
 */
package com.torlelio.emoji.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.torlelio.emoji.R;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.util.MarshMallowPermission;
import com.torlelio.emoji.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HowToInstallFragment2#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HowToInstallFragment2 extends Fragment {
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	private RelativeLayout relativeLayout;
	private FrameLayout parentLayout;
	/**
	 * One tutorial page per drawable, so getCount returns 3.
	 */
	int[] tutorials = new int[] { R.drawable.howtoinstall_01,
			R.drawable.howtoinstall_02, R.drawable.howtoinstall_03 };

	/**
	 * Kept so onResume can find and change views after onCreateView returns.
	 */
	View root;
	Timer timer;
	TimerTask timertask;
	ImageButton imgButtonSetting;
	MaterialRippleLayout imgSetting;
	MaterialRippleLayout txtStep;
	private LinearLayout layoutInstallation;
	MaterialRippleLayout storage_permission;

	MaterialRippleLayout step2ImageView;
	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * 
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment HowToInstallFragment2.
	 */
	public static HowToInstallFragment2 newInstance(String param1, String param2) {
		HowToInstallFragment2 fragment = new HowToInstallFragment2();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public HowToInstallFragment2() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	private ViewPager mPager;
	private TutorialPagerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_how_to_install2, container,
				false);
		HashMap<String, String> hitMap = new HashMap<>();
		hitMap.put("link.originatingPage", "emoji:emojis:settings");
		hitMap.put("link.name", "how to install");
		hitMap.put("link.pageLinkName", "emoji:emojis:settings:how to install");
		parentLayout = root.findViewById(R.id.rootlayout);
		relativeLayout = root.findViewById(R.id.layoutTotorial);
		// The title view is inflated with no parent and then given the bold font at 24 sp.
		TextView textView = LayoutInflater.from(getActivity())
				.inflate(R.layout.action_bar_title, null)
				.findViewById(R.id.title_actionbar);
		textView.setTypeface(FxSingtone.getInstance().getBoldfont());
		textView.setTextSize(24f);
		// Created here so the storage button's click handler has it when it first runs.
		marshMallowPermission = new MarshMallowPermission(getActivity());

		txtStep = root.findViewById(R.id.textViewKeyabord);
		imgSetting = root.findViewById(R.id.imageView);
		step2ImageView = root.findViewById(R.id.step2ImageView);

		storage_permission = root.findViewById(R.id.storage_permission);
		storage_permission.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When write access is missing, read and write storage are both requested under
				// code 675. Otherwise the user is told access is already granted.
				if(!marshMallowPermission.checkPermissionForWriteExternalStorage()) {
					try {
						requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 675);
						Log.d("inise", "yes01");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "Permission already granted by you", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return root;
	}

	public void onButtonPressed(Uri uri) {
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private class TutorialPagerAdapter extends PagerAdapter {
		public TutorialPagerAdapter(Context mContext) {
			super();
		}

		@Override
		public int getCount() {
			// The page count follows the tutorials array length.
			return tutorials.length;
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Each page inflates cell_tutorial, sets that position's drawable and adds the view to
			// the pager. The view itself is the page key.
			View view = null;
			try {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.cell_tutorial, null);
				((ImageView) view.findViewById(R.id.imageViewTutorial))
						.setImageResource(tutorials[position]);
				((ViewPager) collection).addView(view);
			} catch (Exception e) {

			}
			return view;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on each data change instead of
			// keeping existing views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

	}

	MarshMallowPermission marshMallowPermission;


	/**
	 * Returns true as soon as an enabled input method's package name contains this app's package
	 * name. It is a substring match, so a package whose name extends this app's also counts.
	 */
	private boolean isKeyboardEnable() {
		InputMethodManager imeManager = (InputMethodManager) getActivity()
				.getSystemService(
						Context.INPUT_METHOD_SERVICE);

		List<InputMethodInfo> enabledImes = imeManager
				.getEnabledInputMethodList();
		boolean contain = false;
		for (int i = 0; i < enabledImes.size(); i++) {
			InputMethodInfo method = enabledImes.get(i);
			System.out.print("package" + method.getPackageName());
			System.out.println(method.getServiceName());
			if (method.getPackageName().contains(
					getActivity().getPackageName())) {
				contain = true;
				break;
			}
		}
		return contain;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 90 is the request code the usage access button passes below, so only that result
		// triggers the permission check.
		if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {
			Utils.hasPermission(getActivity());
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Listeners are reattached on every resume, each replacing the one set before.
		txtStep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard state and the current default input method are read and the latter
				// printed, then the system input method picker opens.
				boolean keyboardEnable = isKeyboardEnable();
				String defaultInput = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
				System.out.println("current " + defaultInput);
				((InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE))
						.showInputMethodPicker();
			}
		});
		imgSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(android.provider.Settings.
						ACTION_INPUT_METHOD_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 100);

			}
		});
		// The usage access step and its label show only above API 21 and are hidden on API 21 and
		// lower.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
			step2ImageView.setVisibility(View.GONE);
			root.findViewById(R.id.textView10).setVisibility(View.GONE);
		} else {
			step2ImageView.setVisibility(View.VISIBLE);
			root.findViewById(R.id.textView10).setVisibility(View.VISIBLE);
		}
		step2ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(android.provider.Settings.
						ACTION_USAGE_ACCESS_SETTINGS).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
			}
		});
	}

	/**
	 * Shared by the usage access button and onActivityResult; both must use the same value for the
	 * result to be recognized.
	 */
	private int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 90;

}
