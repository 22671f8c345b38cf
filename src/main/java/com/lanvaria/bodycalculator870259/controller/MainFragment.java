/*
 * Shows the home screen. It fills four buttons with the last results saved in the "settings"
 * preferences and wires six tiles that ask the host MainActivity to swap in another page by tag.
 * It also starts a background version check. When the server reports a newer build, the check task
 * stores its name in versionName and shows an UpdateDialog that targets this fragment with
 * REQUEST_UPDATE. When a REQUEST_UPDATE result arrives with RESULT_OK, onActivityResult builds a
 * download address from the "server" preference and versionName and opens it with a view intent.
 */
package com.lanvaria.bodycalculator870259.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lanvaria.bodycalculator870259.R;
import com.lanvaria.bodycalculator870259.dialog.UpdateDialog;
import com.lanvaria.bodycalculator870259.util.CommonHelper;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MainFragment extends Fragment {

    /**
     * Tiles that each switch the host activity to one calculator page when clicked.
     */
    FrameLayout bmiBtn, fatBtn, weightBtn, workBtn, womanBtn, appleBtn;
    /**
     * Display-only buttons whose text is the last stored value for each calculator.
     */
    Button lastBmi, lastFat, lastWeight, lastBal;
    /**
     * The hosting activity cast to MainActivity in onCreateView; the tile listeners call
     * setFragment on it, so this fragment only works inside a MainActivity.
     */
    private MainActivity parentActivity;

    /**
     * Stays empty until CheckAppTask gets a positive reply; it becomes the file name part of the
     * download address.
     */
    private String versionName = "";
    /**
     * These tags are only passed through to MainActivity.setFragment, so their meaning is defined
     * by that method and they must be kept in step with it.
     */
    private final String MAIN_PAGE = "indexpagefragment";
    private final String BMI_PAGE = "indwegwgefragment";
    private final String FAT_PAGE = "iwegweggefragment";
    private final String WOMAN_PAGE = "ewgewgageffgment";
    private final String WEIGHT_PAGE = "ewsfsfgefragment";
    private final String WORK_PAGE = "ewsgsgsgsgggggent";
    private final String APPLE_PAGE = "ewgewgagasfasfefragment";

    /**
     * Request code that the update dialog's result is matched against in onActivityResult.
     */
    public static final int REQUEST_UPDATE = 2;
    /**
     * Fragment tag under which the update dialog is added to the activity's FragmentManager.
     */
    public static String DIALOG_UPDATE = "asgASGASGSfasgas";

    /**
     * Returns a new fragment whose argument Bundle is empty; nothing from the parameters is placed
     * in it.
     */
    public static MainFragment newInstance(String param1, String param2) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, null);

        // 显示上次的计算结果
        SharedPreferences pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);

        lastFat = (Button) view.findViewById(R.id.lastfat);
        lastBmi = (Button) view.findViewById(R.id.lastbmi);
        lastWeight = (Button) view.findViewById(R.id.lastweight);
        lastBal = (Button) view.findViewById(R.id.lastbal);
        // A missing key falls back to "0", so a fresh install shows 0 on all four buttons; the
        // values are strings written by the calculator pages, such as "weight" from
        // WeightFragment.
        lastFat.setText(pref.getString("fat", "0"));
        lastBmi.setText(pref.getString("bmi", "0"));
        lastWeight.setText(pref.getString("weight", "0"));
        lastBal.setText(pref.getString("bal", "0"));

        // 提示标题
        getActivity().setTitle(R.string.app_title);

        // 实例化父Activity
        parentActivity = (MainActivity) getActivity();

        /**
         * 跳转到BMI页面
         */
        bmiBtn = (FrameLayout) view.findViewById(R.id.bmibigbtn);
        // These listeners read parentActivity only when clicked, after onCreateView has assigned
        // it above.
        bmiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(BMI_PAGE);
            }
        });

        /**
         * 跳转到脂肪页面
         */
        fatBtn = (FrameLayout) view.findViewById(R.id.fatbigbtn);
        fatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(FAT_PAGE);
            }
        });

        /**
         * 跳转到体重页面
         */
        weightBtn = (FrameLayout) view.findViewById(R.id.weightbigbtn);
        weightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(WEIGHT_PAGE);
            }
        });

        /**
         * 跳转到WORK页面
         */
        workBtn = (FrameLayout) view.findViewById(R.id.workbigbtn);
        workBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(WORK_PAGE);
            }
        });

        /**
         * 跳转到女生标准页面
         */
        womanBtn = (FrameLayout) view.findViewById(R.id.womanbigbtn);
        womanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(WOMAN_PAGE);
            }
        });

        /**
         * 跳转到苹果体型页面
         */
        appleBtn = (FrameLayout) view.findViewById(R.id.applebigbtn);
        appleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentActivity.setFragment(APPLE_PAGE);
            }
        });

        // 启动检查版本线程
        new CheckAppTask().execute("go");

        // The version check is started on every onCreateView, so each return to this page queries
        // the server again.
        return view;
    }

    /**
     * Receives the result of the UpdateDialog, which was given this fragment as its target.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_UPDATE is handled; any other request code falls through and nothing
        // happens.
        switch (requestCode) {
            case REQUEST_UPDATE:
                if (resultCode == Activity.RESULT_OK) {
                    // The address is the server setting, or its default, plus
                    // "/project.uyhealth/apk/" plus versionName plus ".apk"; for example, a
                    // versionName of "1.2" ends the path in "/apk/1.2.apk".
                    Uri uri = Uri.parse(getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE).getString("server", "http://203.0.113.10:8080") + "/project.uyhealth/apk/" + versionName + ".apk");
                    // ACTION_VIEW hands the URI to whatever app the system resolves for it.
                    Intent intent= new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
        }
    }

    /**
     * Returns "neterr" when there is no network, "success" when the server offers an update, and
     * null in every other case, including any exception.
     */
    private class CheckAppTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            String flag = null;
            try {
                if (!CommonHelper.checkNetwork(getActivity())) {
                    flag = "neterr";
                } else {
                    String htmlContent = "";
                    SharedPreferences pref = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();

                    // Forces the stored "version" to this build's number: a stored 1.0, for
                    // example, is overwritten with 1.1 before the query is made.
                    float currentVersion = 1.1F;
                    float appVersion = pref.getFloat("version", currentVersion);
                    if (appVersion != currentVersion) {
                        editor.putFloat("version", currentVersion);
                        // commit writes synchronously, so the getFloat in the query below already
                        // reads the new value.
                        editor.commit();
                    }

                    // 返回检查是否有新版本
                    htmlContent = CommonHelper.getHtmlContent(pref.getString("server", "http://203.0.113.10:8080") + "/project.uyhealth/rest/app/check/" + pref.getFloat("version", currentVersion), "utf-8");
                    JSONTokener jsonTokener = new JSONTokener(htmlContent);
                    // A reply that is not a JSON object makes this cast throw, and a missing
                    // "status" or "hasdata" key makes getString throw; either way the catch below
                    // turns the result into null.
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    String status = jsonObject.getString("status");
                    String hasdata = jsonObject.getString("hasdata");

                    // Both fields are compared as strings, so only the exact texts "success" and
                    // "true" count as an available update.
                    if (status.equals("success") && hasdata.equals("true")) {
                        // Written on the worker thread and read later on the main thread, once the
                        // user answers the dialog.
                        versionName = jsonObject.getString("name");
                        flag = "success";
                    }
                }
            } catch (Exception e) {
                // Failures are not reported; a null result is treated the same as "no update".
                flag = null;
            }
            return flag;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {

        }

        /**
         * Runs on the main thread after doInBackground, so it can touch the FragmentManager.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The fragment may have left its activity by now; a saved state still takes the dialog.
                if (result.equals("success") && getActivity() != null) {
                    Log.e("MAIN FRAGMENT", "软件有新版本！");
                    FragmentManager fm = getActivity().getFragmentManager();
                    UpdateDialog dialog = UpdateDialog.newInstance(5);
                    // Targeting this fragment routes the dialog's result back to onActivityResult
                    // under REQUEST_UPDATE.
                    dialog.setTargetFragment(MainFragment.this, REQUEST_UPDATE);
                    fm.beginTransaction().add(dialog, DIALOG_UPDATE).commitAllowingStateLoss();
                } else if (result.equals("neterr")) {/*网络问题*/}
            }
        }

        @Override
        protected void onCancelled() {

        }
    }
}
