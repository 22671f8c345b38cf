/*
 * Hosts the calculator pages as fragments in R.id.fragments, switching between them by string tag,
 * and shows titles in its own header view. It also offers an ad wall behind an animated egg
 * button. Until the wall has been shown, each resume hides the button, reloads the ad and starts
 * AdWaitTask, which shows the button once the ad is loaded. Meanwhile, startEgg's thread posts
 * message 2 to handlerEgg about every 6.2 seconds to replay the animation. Back pops fragment
 * pages and, on the last one, exits after a second press within two seconds.
 */
package com.lanvaria.bodycalculator870259.controller;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.appx.BDAppWallAd;
import com.lanvaria.bodycalculator870259.R;
import com.lanvaria.bodycalculator870259.util.ActivityCollector;
import com.lanvaria.bodycalculator870259.util.CommonHelper;

public class MainActivity extends Activity {

    /**
     * The tag values only need to be distinct. As final String fields with literal initializers,
     * they are compile-time constants, which setFragment's case labels require.
     */
    private final String MAIN_PAGE = "indexpagefragment";
    private final String BMI_PAGE = "indwegwgefragment";
    private final String FAT_PAGE = "iwegweggefragment";
    private final String WOMAN_PAGE = "ewgewgageffgment";
    private final String WEIGHT_PAGE = "ewsfsfgefragment";
    private final String WORK_PAGE = "ewsgsgsgsgggggent";
    private final String APPLE_PAGE = "ewgewgagasfasfefragment";
    private FragmentManager fragmentManager;
    private MainFragment mainFragment;
    private BmiFragment bmiFragment;
    private FatFragment fatFragment;
    private WomanFragment womanFragment;
    private WeightFragment weightFragment;
    private WorkFragment workFragment;
    private AppleFragment appleFragment;
    private TextView appTitle;
    /**
     * Volatile because the egg thread reads threadEgg and isEgg while the UI thread replaces or
     * clears them.
     */
    private volatile Thread threadEgg;
    ImageButton eggButton;
    volatile boolean isEgg = false;
    /**
     * Set when the wall is shown and never cleared in this class, so it holds for the life of this
     * activity instance.
     */
    boolean wallShown = false;
    BDAppWallAd appWallAd;
    /**
     * The Handler is built during construction on the UI thread, so handleMessage runs there and
     * may touch eggButton, which the egg thread must not do directly.
     */
    final Handler handlerEgg = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // Clearing the animation and then setting a freshly loaded one restarts egganim on
                // each tick.
                eggButton.clearAnimation();
                Animation an = AnimationUtils.loadAnimation(MainActivity.this, R.anim.egganim);
                eggButton.setAnimation(an);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // appTitle must be found before setTitle is called, because the overridden setTitle writes
        // into it.
        appTitle = (TextView) findViewById(R.id.appheader);
        setTitle(R.string.app_title);
        fragmentManager = getFragmentManager();
        // The first page also goes on the back stack, so the main page holds exactly one entry,
        // which onKeyDown treats as the last page.
        setFragment(MAIN_PAGE);
        ActivityCollector.addActivity(this);

        if (CommonHelper.checkNetwork(this)) {
        }
        appWallAd = new BDAppWallAd(this, "YOUR_APP_KEY", "YOUR_AD_PLACE_ID");
        appWallAd.loadAd();
        //查找广告位按钮
        eggButton = (ImageButton) findViewById(R.id.eggbutton);
        eggButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the wall has been shown once, wallShown stays true. Every later onResume
                // then skips the reload and the egg loop.
                if (null != appWallAd && appWallAd.isLoaded()) {
                    appWallAd.doShowAppWall();
                    wallShown = true;
                }
            }
        });
    }

    /**
     * Clearing isEgg and threadEgg ends the running loop after its current sleep, up to 6.2 s
     * later, even if a resume starts a new loop before then.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isEgg = false;
        threadEgg = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button stays hidden until AdWaitTask sees a loaded ad.
        eggButton.setVisibility(View.INVISIBLE);
        if (wallShown) {
            isEgg = false;
        } else {
            isEgg = true;
            appWallAd.loadAd();
            new AdWaitTask().execute("");
            Log.e("AAA", (appWallAd == null) + "");
        }
        // This runs even when isEgg is false; that thread's loop test then fails at once, and it
        // ends without posting.
        startEgg();
    }

    /**
     * Only the int overload is replaced. Fragments that call getActivity().setTitle(id), as
     * FatFragment does, update the header TextView instead of the window title.
     */
    @Override
    public void setTitle(int res) {
        appTitle.setText(getText(res));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (threadEgg != null) {
            isEgg = false;
            threadEgg = null;
        }
        ActivityCollector.removeActivity(this);
    }

    /**
     * 启动泡蛋动画
     */
    public void startEgg() {
        // Posts message 2 about every 6200 ms while isEgg holds and this is still threadEgg.
        // Exceptions, including interrupts, are printed and the loop carries on.
        threadEgg = new Thread(new Runnable() {
            @Override
            public void run() {
                // The identity check lets a newer startEgg call retire older loops. Once threadEgg
                // points elsewhere or is null, an old thread stops at its next check.
                while (isEgg && Thread.currentThread() == threadEgg) {
                    try {
                        Message message = new Message();
                        message.what = 2;
                        handlerEgg.sendMessage(message);
                        Thread.sleep(6200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        threadEgg.start();
    }
    /**
     * fragment 前台替换。传入参数为页面标识
     */
    public void setFragment(String page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (page) {
            case MAIN_PAGE:
                // Each page fragment is created once and reused, so its fields, such as
                // FatFragment's gender, persist across visits.
                if (mainFragment == null) {
                    mainFragment = new MainFragment();
                }
                if (!mainFragment.isAdded()) {
                    // replace swaps the container's contents, and addToBackStack records the step
                    // so Back can undo it.
                    transaction.replace(R.id.fragments, mainFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(mainFragment);
                }
                break;
            case BMI_PAGE:
                if (bmiFragment == null) {
                    bmiFragment = new BmiFragment();
                }
                if (!bmiFragment.isAdded()) {
                    transaction.replace(R.id.fragments, bmiFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(bmiFragment);
                }
                break;
            case FAT_PAGE:
                if (fatFragment == null) {
                    fatFragment = new FatFragment();
                }
                if (!fatFragment.isAdded()) {
                    transaction.replace(R.id.fragments, fatFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(fatFragment);
                }
                break;
            case WOMAN_PAGE:
                if (womanFragment == null) {
                    womanFragment = new WomanFragment();
                }
                if (!womanFragment.isAdded()) {
                    transaction.replace(R.id.fragments, womanFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(womanFragment);
                }
                break;
            case WEIGHT_PAGE:
                if (weightFragment == null) {
                    weightFragment = new WeightFragment();
                }
                if (!weightFragment.isAdded()) {
                    transaction.replace(R.id.fragments, weightFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(weightFragment);
                }
                break;
            case WORK_PAGE:
                if (workFragment == null) {
                    workFragment = new WorkFragment();
                }
                if (!workFragment.isAdded()) {
                    transaction.replace(R.id.fragments, workFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(workFragment);
                }
                break;
            case APPLE_PAGE:
                if (appleFragment == null) {
                    appleFragment = new AppleFragment();
                }
                if (!appleFragment.isAdded()) {
                    transaction.replace(R.id.fragments, appleFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    transaction.show(appleFragment);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 物理返回键返回上一级 Fragment，在首页两秒内连按两次时退出程序
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //返回到上一个fragment
            if (fragmentManager.getBackStackEntryCount() > 1) {
                // On pages above the main one, Back undoes the most recent replace.
                fragmentManager.popBackStack();
            } else {
                // The first press shows the toast and opens a 2000 ms window, since exitTime
                // starts at 0. For a press at t, a second press at t+1500 exits, while one at
                // t+2500 shows the toast again and restarts the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.llToast));
                    TextView text = (TextView) layout.findViewById(R.id.tvTextToast);
                    text.setText(getResources().getText(R.string.toast_exit));
                    Toast toast = new Toast(getApplicationContext());
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 120);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();
                    exitTime = System.currentTimeMillis();
                } else {
                    ActivityCollector.finishAll();
                    System.exit(0);
                }
            }
            // Returning true consumes Back in both branches, so the default finish-on-back never
            // runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 异步等待广告加载完成后显示广告位按钮
     */
    private class AdWaitTask extends AsyncTask<String, Integer, String> {
        protected void onPreExecute() {

        }

        /**
         * Polls every 50 ms off the UI thread and returns only after appWallAd reports loaded. An
         * interrupt is printed and polling continues.
         */
        protected String doInBackground(String... params) {
            boolean waiting = true;
            while (waiting) {
                try {
                    Log.e("百度广告","还没准备好");
                    if (appWallAd != null && appWallAd.isLoaded()) {
                        waiting = false;
                        Log.e("百度广告","准备好了");
                    }
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return "success";
        }

        protected void onProgressUpdate(Integer... progresses) {
        }

        /**
         * Runs on the UI thread, so it can change eggButton's visibility directly.
         */
        protected void onPostExecute(String result) {
            if (result.equals("success")) {
                eggButton.setVisibility(View.VISIBLE);
            }
        }

        protected void onCancelled() {
        }
    }


}
