/*
 * Builds and fills the list of shows on the home screen and keeps the local media copy current.
 * onCreate wraps listModel in the adapter and starts RequestTask, which sends a HEAD request for
 * the media and manifest version headers and compares them with the stored versions to set
 * isFoundLatest. When that task ends, checkLatestMedia fetches the show JSON and adds a ShowsModel
 * to listModel for each entry. It then either downloads and unzips the media zip or just refreshes
 * the list, depending on isFoundLatest and on isShowsFolderExist, which onCreateView sets. The new
 * versions are saved only after extraction succeeds, and tapping a show puts it in the FxSingtone
 * singleton before the detail screen opens.
 */
package com.torlelio.emoji.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.torlelio.emoji.ApplicationLoader;
import com.torlelio.emoji.FXKeyboard;
import com.torlelio.emoji.R;
import com.torlelio.emoji.adaptors.ShowAdaptor;
import com.torlelio.emoji.models.FxSingtone;
import com.torlelio.emoji.models.ShowsModel;
import com.torlelio.emoji.util.Constant;
import com.torlelio.emoji.util.Decompress;
import com.torlelio.emoji.util.MarshMallowPermission;
import com.torlelio.emoji.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements AbsListView.OnItemClickListener {

	private OnFragmentInteractionListener mListener;
	// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	AQuery aq;

	private AbsListView mListView;

	private ShowAdaptor mAdapter;

	private ArrayList<ShowsModel> listModel;

	/**
	 * getTempCategory picks a poster from this array by show position, so it covers positions 0 to
	 * 5 only.
	 */
	int imgresid[] = { R.drawable.main01, R.drawable.main01, R.drawable.main02,
			R.drawable.main03, R.drawable.main02, R.drawable.main02 };

	MarshMallowPermission permission;

	FXKeyboard.OnImageCompleteDownload onImageCompleteDownload;

	private ProgressBar progressBar;

	/**
	 * Set in onCreateView from whether the extracted resource folder exists. The checkLatestMedia
	 * callback reads it to decide whether to download.
	 */
	private boolean isShowsFolderExist = false;

	/**
	 * Stays false when the HEAD request fails. In that case a device that already has the folder
	 * only refreshes the list and downloads nothing.
	 */
	private boolean isFoundLatest = false;

	private String url = "";

	/**
	 * Filled from response headers on the RequestTask background thread. Written to preferences
	 * only after the zip is extracted.
	 */
	private String mediaVersion = "", manifestversion = "";

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment HomeFragment.
	 */
	public static HomeFragment newInstance(String param1, String param2) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public HomeFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

		// The adapter holds this same list, so the callbacks below add to listModel and then call
		// notifyDataSetChanged to show the new rows.
		listModel = new ArrayList<>();
		mAdapter = new ShowAdaptor(getActivity(), R.layout.cell_shows,
				listModel);

		permission = new MarshMallowPermission(getActivity()
				.getApplicationContext(), this);

		url = Constant.Latest_media_api;
		// The same URL serves the HEAD version check here and the later JSON GET in
		// checkLatestMedia.
		new RequestTask().execute(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_homeitem, container,
				false);
		// Set the adapter
		mListView = view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);

		// Set OnItemClickListener so we can be notified on item clicks
		mListView.setOnItemClickListener(this);
		progressBar = view.findViewById(R.id.progressBar);
		// When offline, the connection message is shown and the spinner hidden, because no load
		// will finish to hide it.
		if (Utils.isOnline(getActivity())) {
			view.findViewById(R.id.connection_txtview).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.connection_txtview).setVisibility(
					View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		isShowsFolderExist = false;
		// The directory is external storage plus fxResourcePath. If it exists, media were
		// extracted before, so a download is needed only when the versions changed.
		String root = Environment.getExternalStorageDirectory() + "";
		String file = root + FxSingtone.getInstance().fxResourcePath;
		File newFile = new File(file);
		if (newFile.isDirectory()) {
			isShowsFolderExist = true;
		}
		return view;
	}

	/**
	 * Opens the system usage access settings and waits for a result under request code 90.
	 */
	public void getStats() {
		Intent intent = new Intent(
				android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
		startActivityForResult(intent, MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
	}

	private int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 90;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * The default content for this Fragment has a TextView that is shown when
	 * the list is empty. If you would like to change the text, call this method
	 * to supply the text it should use.
	 */
	public void setEmptyText(CharSequence emptyText) {
		// Needs onCreateView to have run so mListView is set. The text changes only when the empty
		// view is a TextView.
		View emptyView = mListView.getEmptyView();
		if (emptyView instanceof TextView) {
			((TextView) emptyView).setText(emptyText);
		}
	}

	private class RequestTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... uri) {
			String responseString = "";
			HttpClient httpclient = new DefaultHttpClient();
			// A HEAD request returns only headers, which is all the version check needs.
			HttpHead httphead = new HttpHead(uri[0]);
			HttpResponse response;
			try {
				response = httpclient.execute(httphead);
				Header[] headers = response.getAllHeaders();
				for (Header header : headers) {
					// Header names are matched case-insensitively. A missing header leaves the
					// field as it was, which is "" on the first run.
					if (header.getName().equalsIgnoreCase("X-Media-Version")) {
						mediaVersion = header.getValue();
					}
					if (header.getName().equalsIgnoreCase(
							"X-Manifest-Version")) {
						manifestversion = header.getValue();
					}
				}
				String prevmedia = FxSingtone.getInstance()
						.getDataIntoPrefrence("MediaVersion");
				String prevmanifest = FxSingtone.getInstance()
						.getDataIntoPrefrence("ManifestVersion");

				// For example, stored versions "a" and "b" with headers "a" and "c" give
				// isFoundLatest true. Only an exact match on both versions, ignoring case, gives
				// false.
				if (prevmedia.equalsIgnoreCase(mediaVersion) &&
						prevmanifest.equalsIgnoreCase(manifestversion)) {
					isFoundLatest = false;
				} else {
					isFoundLatest = true;
				}
				// This is the response object's string form, not its body. onPostExecute does not
				// use the result.
				responseString = response.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return responseString;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after the check, whether it succeeded or not, so the JSON
			// fetch always follows.
			checkLatestMedia();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	public void checkLatestMedia() {

		String url = Constant.Latest_media_api;

		AQuery aq = new AQuery(ApplicationLoader.appContext);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json != null) {
					String strjson = json.toString();
					// The raw JSON is stored under "LatestTVShows" before parsing, so the cached
					// copy is kept even if parsing fails later.
					FxSingtone.getInstance().setDataIntoPrefrence(
							"LatestTVShows", strjson);
					JSONArray arrShows;
					String bannerImg = "";
					String detailImg = "";
					try {
						arrShows = json.getJSONArray("data");
						System.out.println("arrShows.length "
								+ arrShows.length());

						// Each entry in "data" becomes one model added to listModel. The list is
						// not cleared first.
						for (int i = 0; i < arrShows.length(); i++) {

							JSONObject jsonshows = arrShows.getJSONObject(i);

							JSONArray imagearray = jsonshows
									.getJSONArray("images");
							// With two or more images, the one whose dimensions are "1280x685"
							// becomes the banner and the other the detail. For example, [1280x1640
							// → a, 1280x685 → b] gives banner b and detail a. With fewer than two
							// images, both are "".
							if (imagearray.length() > 1) {

								if (imagearray.getJSONObject(0)
										.getString("dimensions")
										.equalsIgnoreCase("1280x685")) {
									bannerImg = imagearray.getJSONObject(0)
											.getString("filename");
									detailImg = imagearray.getJSONObject(1)
											.getString("filename");
								} else {
									bannerImg = imagearray.getJSONObject(1)
											.getString("filename");
									detailImg = imagearray.getJSONObject(0)
											.getString("filename");
								}
							} else {
								bannerImg = "";
								detailImg = "";
							}
							ShowsModel model = new ShowsModel(jsonshows
									.getString("custom_id"), jsonshows
									.getString("description"), jsonshows
									.getString("label"), jsonshows
									.getString("slug"), bannerImg, detailImg);

							// "cta" is optional and defaults to "". A missing "custom_id",
							// "description", "label", "slug" or "emojis" key throws instead.
							if (jsonshows.has("cta")) {
								model.availability_message = jsonshows
										.getString("cta");
							} else {
								model.availability_message = "";
							}

							model.arrEmojis = jsonshows
									.getJSONArray("emojis");
							listModel.add(model);
						}
					} catch (JSONException e) {
						// A JSONException ends parsing at that entry. Shows added before it stay,
						// and the download decision below still runs.
						e.printStackTrace();
					}
					try {
						// Folder missing: download if the zip URL is not empty. Folder present
						// with new versions: download. Folder present with unchanged versions:
						// just refresh.
						if (isShowsFolderExist) {
							// Show exits already
							System.out.println("Folder Exits");
							if (isFoundLatest) {
								String downloadurl = json.getString("zip");
								if (downloadurl.length() > 0) {
									downloadZipFileAndExtract(downloadurl);
								}
							} else {
								// No need to download
								RefreshListview();
							}
						} else {
							String downloadurl = json.getString("zip");
							if (downloadurl.length() > 0) {
								downloadZipFileAndExtract(downloadurl);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// With no JSON, the list is refreshed with whatever it holds. The offline
					// message appears only for a network error and only while the fragment has a
					// view.
					int errorCode = status.getCode();
					RefreshListview();
					if (errorCode == AjaxStatus.NETWORK_ERROR && getView() != null) {
						getView().findViewById(R.id.connection_txtview).setVisibility(View.VISIBLE);
					}
				}
			}
		};
		Log.v("url", url);
		cb.url(url).type(JSONObject.class);
		aq.ajax(cb);

	}

	/**
	 * Downloads the zip to .fxNow/latest/latest.zip under external storage, extracts it into the
	 * same folder on a new thread, then refreshes the list on the main thread.
	 */
	public void downloadZipFileAndExtract(String url) {
		File externalStorageDir = Environment.getExternalStorageDirectory();
		File myFile = new File(externalStorageDir,
				".fxNow/latest/latest.zip");
		AQuery aq = new AQuery(ApplicationLoader.appContext);
		aq.download(url, myFile, new AjaxCallback<File>() {
			public void callback(String url, File file, AjaxStatus status) {

				if (file != null) {
					System.out.println("File:" + file.length() + ":" + file
							+ " status " + status);

					// Extraction is file I/O, so it runs off the UI thread; only the refresh is
					// posted back.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This path has to match myFile above, because it reopens the file the
							// download just wrote.
							String currentDBPath = Environment
									.getExternalStorageDirectory()
									+ "/.fxNow/latest/" + "latest.zip";
							String outputDir = Environment
									.getExternalStorageDirectory()
									+ "/.fxNow/latest/";
							try {
								Decompress.unzip(currentDBPath, outputDir);
								// The versions are kept only once the media are in place, so a
								// failed download or extraction is fetched again next time.
								FxSingtone.getInstance().setDataIntoPrefrence("MediaVersion",
										mediaVersion);
								FxSingtone.getInstance().setDataIntoPrefrence("ManifestVersion",
										manifestversion);
							} catch (IOException e) {
								// If extraction fails, the versions are not saved, but the list
								// refresh below is still posted.
								System.out.println("exception "
										+ e.toString());
							}

							// The adapter and progress bar belong to the main thread, so the
							// refresh goes through a Handler on the main looper.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									RefreshListview();
								}
							});
						}
					}).start();
				} else {
					// A failed download saves no versions and just shows the list as parsed.
					System.out.println("Failed" + status);
					RefreshListview();
				}
			}
		});
	}

	/**
	 * progressBar is null until onCreateView runs, hence the check. Hides the spinner and redraws
	 * the rows from listModel.
	 */
	public void RefreshListview() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Fetches the photos for one show, using the slug plus ",emoji" as the URL suffix. The
	 * listener is kept in a field that the callback reads, so a later call replaces the listener
	 * that an earlier pending request will notify.
	 */
	public void getCategoriesEmojies(Context context, ShowsModel model,
			FXKeyboard.OnImageCompleteDownload onImageCompleteDownload) {
		this.onImageCompleteDownload = onImageCompleteDownload;

		String url = Constant.category_emojies + model.slug + ",emoji";
		AQuery aq = new AQuery(context);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json, AjaxStatus status) {

				super.callback(url, json, status);
				if (json != null) {
					// For each photo with an "images" object, a "1280x685" key sets the banner
					// path; otherwise a "1280x1640" key sets the detail path. When several photos
					// match, the last one wins.
					if (json.has("photos")) {
						try {
							JSONArray array = json.getJSONArray("photos");
							for (int i = 0; i < array.length(); i++) {

								JSONObject jobject = array.getJSONObject(i);

								if (jobject.has("images")) {
									if (jobject.getJSONObject("images").has(
											"1280x685")) {
										model.img_path_banner = jobject
												.getJSONObject("images")
												.getString("1280x685");
									} else if (jobject.getJSONObject("images")
											.has("1280x1640")) {
										model.img_path_detail = jobject
												.getJSONObject("images")
												.getString("1280x1640");
									}
								}
							}
							// Success is reported after the loop even if no photo matched, in
							// which case the model's paths are left unchanged.
							if (HomeFragment.this.onImageCompleteDownload != null)
								HomeFragment.this.onImageCompleteDownload
										.onCompleteDownload(model);

						} catch (Exception e) {
							if (HomeFragment.this.onImageCompleteDownload != null)
								HomeFragment.this.onImageCompleteDownload
										.onFailed(e.getLocalizedMessage());
						}
					} else if (HomeFragment.this.onImageCompleteDownload != null) {
						HomeFragment.this.onImageCompleteDownload.onFailed("No photos");
					}

				} else {
					// With no JSON, a network error gives a fixed offline message; any other
					// failure passes on the status message.
					int errorCode = status.getCode();
					if (errorCode == AjaxStatus.NETWORK_ERROR) {
						if (HomeFragment.this.onImageCompleteDownload != null)
							HomeFragment.this.onImageCompleteDownload
									.onFailed("Internet connection offline.");

					} else if (HomeFragment.this.onImageCompleteDownload != null) {
						HomeFragment.this.onImageCompleteDownload.onFailed(status.getMessage());
					}
				}
			}
		};
		Log.v("url", url);
		cb.url(url).type(JSONObject.class);
		cb.header("Content-Type", "application/json");
		// Both headers are attached before aq.ajax sends the request.
		cb.header("Authentication", Constant.HEADER);

		aq.ajax(cb);

	}

	@SuppressWarnings("unused")
	public void jsonDetailCb(String url, JSONObject json, AjaxStatus status) {
		// Logs the JSON body of a response under the tag "Response ".
		Log.d("Response ", json.toString());

	}

	// this method execute by temp category detail.
	private void getTempCategory() {
		// Reads the raw "show" resource as UTF-8 text in 1024-character chunks on a new thread,
		// then parses its "shows" array.
		new Thread(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = getResources().openRawResource(
						R.raw.show);
				final Writer writer = new StringWriter();
				char[] buffer = new char[1024];

				try {
					try {
						Reader reader = new BufferedReader(
								new InputStreamReader(inputStream, "UTF-8"));
						int n;
						while ((n = reader.read(buffer)) != -1) {
							writer.write(buffer, 0, n);
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}

				} finally {
					try {
						inputStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				String json = writer.toString();
				if (json != null) {
					JSONArray array;
					try {
						array = new JSONObject(json).getJSONArray("shows");
						if (array.length() > 0 && array != null) {
							if (array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									ShowsModel model = new ShowsModel(
											object.getString("_id"),
											object.getString("availability_message"),
											object.getString("meta_description"),
											object.getString("name"), object
											.getString("slug"));
									// The poster is chosen by the show's position in the array,
									// matching imgresid.
									model.ImagePoster = imgresid[i];
									listModel.add(model);
								}
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Adapter changes must happen on the UI thread. getActivity() must still
					// return the activity when this runs.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions line up with listModel because the adapter was built over this same list.
		ShowsModel model = listModel.get(position);
		// The selected show is handed on through the shared singleton rather than through intent
		// extras.
		FxSingtone.getInstance().showsModel = model;
		Intent intent = new Intent(getActivity(),
				CategoryDetailActivity.class);
		getActivity().startActivity(intent);
	}

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String id);
	}

}
