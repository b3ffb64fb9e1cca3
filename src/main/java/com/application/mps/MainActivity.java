/*
 * Hosts a full-screen WebView that shows the server's pages, with a native login panel and
 * language list laid over it. onCreate picks the layout for the build flavor and routes ApiManager
 * and push results back here through CustomCallBack. It also starts push registration and a
 * repeating keep-session alarm, then findViews sets up the views and setSoundPool loads the raw
 * sounds in the background. The app talks to the page by loading javascript: URLs. The page
 * answers by logging JSON to the console, and onConsoleMessage reacts by sending push info,
 * queuing sounds, showing errors or opening another screen. mSoundQueue, playSound and the Handler
 * together play a comma-separated list of sounds one after another.
 */
package com.application.mps;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.mps.adapter.LanguageViewAdapter;
import com.application.mps.object.PushyInfo;
import com.application.mps.object.SoundInfo;
import com.application.mps.object.VersionInfo;
import com.application.mps.util.AlarmReceiver;
import com.application.mps.util.AndroidBug5497Workaround;
import com.application.mps.util.ApiManager;
import com.application.mps.util.ConstantValue;
import com.application.mps.util.CustomCallBack;
import com.application.mps.util.DividerItemDecoration;
import com.application.mps.util.NetworkReceiver;
import com.application.mps.util.PushyAsyncTask;
import com.application.mps.util.Utility;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.pushy.sdk.Pushy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CustomCallBack delivers ApiManager results to onApiResult and push registration results to
 * onPushyCallback; View.OnClickListener serves the three overlay buttons.
 */
public class MainActivity extends Activity implements CustomCallBack.ApiCallback, CustomCallBack.PushyCallback, View.OnClickListener {
    private EditText mAccountEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private ImageView mCodeView;
    private PercentRelativeLayout mLoginLayout;
    private PercentRelativeLayout mLanguageLayout;
    private RecyclerView mLanguageView;
    private LanguageViewAdapter mLanguageViewAdapter;
    private TextView mMsgView;
    private WebView mWebView;
    private Context mContext;
    private View mDecorView;
    /**
     * Created in findViews on the main thread, so its messages (HIDE_SCREEN, CHECK_SOUND) run on
     * the UI thread.
     */
    private Handler mHandler;
    private CustomCallBack mCustomCallBack;
    private Animation slideIn;
    private Animation slideOut;
    private ApiManager mApiManager;
    private NetworkReceiver mNetworkReceiver;
    // built in the background (setSoundPool) and set whole, so the main thread never reads half of it
    private volatile Map<String, SoundInfo> mSoundMap = new HashMap<>();
    /**
     * Assigned inside setSoundPool's background task, so it stays null until that task has run.
     */
    private SoundPool mSoundPool;
    private final String TAG = getClass().getSimpleName();
    /**
     * Message codes for mHandler; they only need to differ from each other.
     */
    private final int HIDE_SCREEN = 0;
    private final int CHECK_SOUND = 1;
    /**
     * Overwritten in onCreate with the stored language, and by the language list before
     * recreate().
     */
    private String mLanguage = ConstantValue.LANGUAGE_EN;
    /**
     * Sound names waiting to play in order: the head plays, and CHECK_SOUND fires after its
     * duration to play the next.
     */
    private List<String> mSoundQueue = new ArrayList<>();
    /**
     * True only between onCreate and the first onResume, so getVersion can tell a fresh start from
     * a return to the activity.
     */
    private boolean isCreate;
    /**
     * Sounds requested by the page are ignored while this is false, so nothing plays in the
     * background.
     */
    private boolean isOnResume;
    /**
     * One-shot flag: the next onPageFinished clears back history and resets it.
     */
    private boolean isClearHistory;
    /**
     * Set by onReceivedError so the error page's own onPageFinished keeps the WebView hidden; the
     * next good load shows it again.
     */
    private boolean isLoadError;
    /**
     * Immersive sticky full screen; reapplied in onResume and whenever the system bars come back.
     */
    private final int mUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is settled before setContentView so the layout inflates with the stored choice.
        Utility.checkLanguage(this);
        mLanguage = Utility.getLanguage(this);
        // The flavor must be one of these three and each layout must supply every id findViews
        // looks up; otherwise no content view is set.
        if (BuildConfig.FLAVOR.equals("sv")) {
            setContentView(R.layout.activity_main);
        } else if (BuildConfig.FLAVOR.equals("krain99")) {
            setContentView(R.layout.activity_main_k);
        } else if (BuildConfig.FLAVOR.equals("mexsb")) {
            setContentView(R.layout.activity_main_m);
        }

        // Zero turns off the window's enter and exit animations.
        getWindow().setWindowAnimations(0);
        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both listeners are set before ApiManager and PushyInfo receive the callback object,
        // since results come back only through it.
        mCustomCallBack = new CustomCallBack();
        mCustomCallBack.setPushyCallback(this);
        mCustomCallBack.setApiCallback(this);
        mApiManager = new ApiManager(mContext, mCustomCallBack);
        mNetworkReceiver = new NetworkReceiver(this);
        PushyInfo pushyInfo = new PushyInfo(getApplicationContext(), mCustomCallBack);
        PushyAsyncTask pushyAsyncTask = new PushyAsyncTask();
        // Push registration runs on the shared thread pool; its result reaches onPushyCallback.
        pushyAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pushyInfo);
        Pushy.listen(mContext);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across re-creations,
        // and setRepeating with an equal PendingIntent replaces the earlier alarm. The alarm first
        // fires 15 minutes from now on the elapsed clock, then every 15 minutes, waking the
        // device.
        PendingIntent keepSession = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, AlarmReceiver.class).setAction(ConstantValue.API_KEEP_SESSION), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, keepSession);

        // findViews must run first: it creates mHandler, mWebView and mDecorView, which onResume
        // and the sound code use.
        findViews();
        setSoundPool();
        isCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        // resumeTimers applies to every WebView in the process and pairs with pauseTimers in
        // onPause.
        mWebView.resumeTimers();
        mWebView.onResume();
        mDecorView.setSystemUiVisibility(mUiOptions);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onPause, so each register has exactly one matching
        // unregister.
        registerReceiver(mNetworkReceiver, intentFilter);
        // Passes true only on the first resume after creation; later resumes pass false.
        mApiManager.getVersion(isCreate);
        if (isCreate) {
            isCreate = false;
        }

        // Each return to the activity wipes the typed credentials and message and hides both
        // overlay panels.
        mAccountEdit.setText("");
        mPasswordEdit.setText("");
        mCodeEdit.setText("");
        mMsgView.setText("");
        mLoginLayout.setVisibility(View.GONE);
        mLanguageLayout.setVisibility(View.GONE);
        AndroidBug5497Workaround.assistActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        mWebView.onPause();
        mWebView.pauseTimers();
        // mNetworkReceiver is set in onCreate and registered in every onResume, so this unregister
        // matches that registration.
        if (mNetworkReceiver != null) {
            unregisterReceiver(mNetworkReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending HIDE_SCREEN and CHECK_SOUND messages so none runs after the views and
        // sound pool are released.
        mHandler.removeCallbacksAndMessages(null);
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        // The WebView is destroyed before super.onDestroy and the field is cleared so nothing
        // reuses it.
        mWebView.destroy();
        mWebView = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Looks up every view and wires the WebView clients, the language list, the Handler and the
     * system-UI listener; onCreate calls it once, before anything else touches these fields.
     */
    private void findViews() {
        mLoginLayout = (PercentRelativeLayout) findViewById(R.id.login_layout);
        // Returning true consumes every touch on the login panel, so taps never reach the WebView
        // underneath.
        mLoginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
        mLanguageLayout = (PercentRelativeLayout) findViewById(R.id.language_layout);
        Button button = (Button) findViewById(R.id.new_account);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.login);
        button.setOnClickListener(this);
        button = (Button) findViewById(R.id.language);
        button.setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.web_view);
        // JavaScript is required for both bridges: the javascript: URLs sent in, and console.log
        // JSON coming back.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // Lets page audio and video start without a tap; the method exists from API 17, hence
            // the version check.
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Transparent until the first page finishes, when onPageFinished switches it to white.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // Consuming long clicks suppresses the WebView's text-selection and context menus.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // Downloads are not handled in-app; the URL goes to whatever activity handles ACTION_VIEW.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(intent);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true with no other action drops these links entirely.
                if (url.startsWith("itms-services://")) {
                    return true;
                }
                // The custom scheme opens only when some installed activity can handle it. The
                // WebView then reloads the server root and history is cleared on that load. With
                // no handler the link is still swallowed.
                if (url.startsWith("cockfighting://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (mContext.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
                        isClearHistory = true;
                        mContext.startActivity(intent);
                        mWebView.loadUrl(Utility.mApiServer, getHeader());
                    }
                    return true;
                } else if (url.contains("mobile/apiapp/mpsb")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(intent);
                    return true;
                }return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebView.setBackgroundColor(Color.WHITE);
                // Rotation is unlocked to follow the sensor once a page has loaded.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                // Stores the session id from this URL's cookies and persists the cookie store.
                setCookie(url);
                // A fresh captcha is fetched whenever a page finishes while the login panel is on
                // screen.
                if (mLoginLayout.isShown()) {
                    mApiManager.getCaptcha();
                }

                if (isClearHistory) {
                    isClearHistory = false;
                    mWebView.clearHistory();
                }

                // Back history is wiped on the index page so Back cannot return to pages before
                // it.
                if (url.contains(Utility.mApiServer + "/index.jsp")) {
                    mWebView.clearHistory();
                }

                // After an error the flag is consumed and the WebView stays hidden; on a good load
                // it is made visible.
                if (isLoadError) {
                    isLoadError = false;
                }  else {
                    if (!mWebView.isShown()) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadError = true;
                // INVISIBLE keeps the layout space while hiding the error page; onPageFinished
                // brings it back on the next good load.
                mWebView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load waits until the user picks: OK calls proceed, Cancel calls cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.ssl_error_message);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Supplies a blank 10x10 bitmap in place of the default poster shown before a
                // video starts.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            }

            // The page talks to the app by logging JSON objects to the console.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Each message is parsed as JSON. Plain log text throws JSONException and is
                // ignored. One object may carry several of the keys below, and each is handled in
                // turn.
                String json = cm.message();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                     // The raw-string check is a cheap filter; has() then confirms the keys exist
                     // at the top level.
                     if (json.contains("userID") && json.contains("webSite")) {
                        if (jsonObject.has("userID") && jsonObject.has("webSite")) {
                            // Logged-in signal: history is cleared on the next page finish, and
                            // the login panels hide 500 ms later through HIDE_SCREEN.
                            isClearHistory = true;
                            mWebView.setBackgroundColor(Color.WHITE);
                            mHandler.sendEmptyMessageDelayed(HIDE_SCREEN, 500);
                            // A fresh token from Utility.getDeviceToken is saved and sent. Without
                            // one, the saved token is sent, unless the saved value is empty, in
                            // which case nothing is sent.
                            if (Utility.getDeviceToken() == null) {
                                if (Utility.getAppDeviceToken(MainActivity.this).equals("")) {
                                } else {
                                    mApiManager.sendPushyInfo(jsonObject.getString("userID"), jsonObject.getString("webSite"), Utility.getAppDeviceToken(MainActivity.this));
                                }
                            } else {
                                Utility.setAppDeviceToken(MainActivity.this, Utility.getDeviceToken());
                                mApiManager.sendPushyInfo(jsonObject.getString("userID"), jsonObject.getString("webSite"), Utility.getDeviceToken());
                            }
                        }
                    }

                    // Example: "a,b" queues a and b, and playSound plays a, then b once a's
                    // duration has passed. A single name plays at once and skips the queue. Names
                    // missing from mSoundMap are skipped, and nothing plays while paused.
                    if (json.contains("whrSoundType") && jsonObject.has("whrSoundType")) {
                        if (isOnResume) {
                            String soundType = jsonObject.getString("whrSoundType");
                            if (soundType.contains(",")) {
                                for (final String soundResName : soundType.split(",")) {
                                    mSoundQueue.add(soundResName);
                                }
                                playSound();
                            } else {
                                if (mSoundMap.containsKey(soundType)) {
                                    int soundId = mSoundMap.get(soundType).getIndex();
                                    mSoundPool.play(soundId, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                    }

                    // Status "200" with visitor "1" opens SelectActivity, and any other visitor
                    // value does nothing. A non-200 status shows its error text and refreshes the
                    // captcha if the login panel is visible.
                    if (json.contains("status") && jsonObject.has("status")) {
                        String result = jsonObject.getString("status");
                        if (result.equals("200")) {
                            if (jsonObject.has("visitor")) {
                                String visitor = jsonObject.getString("visitor");
                                if (!visitor.equals("0")){
                                    if (visitor.equals("1")) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, SelectActivity.class);
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                        } else {
                            showErrorMsg(result);
                            if (mLoginLayout.isShown()){
                                mApiManager.getCaptcha();
                            }
                        }
                    }

                    // The page names an element id, and the app's version name is appended to that
                    // element.
                    if (json.contains("versionId") && jsonObject.has("versionId")) {
                        String webViewId = jsonObject.getString("versionId");
                        sendVersionToJs(webViewId);
                    }

                    // Handled exactly like whrSoundType: a comma list is queued, and a single
                    // known name plays at once.
                    if (json.contains("bacSoundType") && jsonObject.has("bacSoundType")) {
                        if (isOnResume) {
                            String soundType = jsonObject.getString("bacSoundType");
                            if (soundType.contains(",")) {
                                for (final String soundResName : soundType.split(",")) {
                                    mSoundQueue.add(soundResName);
                                }
                                playSound();
                            } else {
                                if (mSoundMap.containsKey(soundType)) {
                                    int soundId = mSoundMap.get(soundType).getIndex();
                                    mSoundPool.play(soundId, 1, 1, 0, 0, 1);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The default result reports the message as unhandled, so it still reaches the
                // normal console log.
                return super.onConsoleMessage(cm);
            }
        });

        // One pair of animations is shared by the language button and the list's item click.
        slideIn = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_in);
        slideOut = AnimationUtils.loadAnimation(mContext, R.anim.anim_slide_out);
        mLanguageView = (RecyclerView) findViewById(R.id.language_view);
        mLanguageView.addItemDecoration(new DividerItemDecoration(MainActivity.this, R.drawable.shape_language_divider));
        mLanguageView.setLayoutManager(new LinearLayoutManager(mContext));
        // Item positions below must match the order of the list from Utility.getLanguageList.
        mLanguageViewAdapter = new LanguageViewAdapter(mContext, Utility.getLanguageList(mContext));
        mLanguageViewAdapter.setOnItemClickListener(new LanguageViewAdapter.onClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions 0 to 3 pick a language. Any other position leaves mLanguage unchanged,
                // but it is still saved and the activity recreated.
                switch (position) {
                    case 0:
                        mLanguage = ConstantValue.LANGUAGE_EN;
                        break;
                    case 1:
                        mLanguage = ConstantValue.LANGUAGE_CN;
                        break;
                    case 2:
                        mLanguage = ConstantValue.LANGUAGE_VN;
                        break;
                    case 3:
                        mLanguage = ConstantValue.LANGUAGE_KH;
                        break;
                }
                if(mLanguageView.isShown()){
                    mLanguageView.startAnimation(slideOut);
                    mLanguageView.setVisibility(View.INVISIBLE);
                }
                Utility.setLanguage(mContext, mLanguage);
                // recreate() reruns onCreate, which reads the saved language and inflates the
                // layout again.
                recreate();
            }
        });
        mLanguageView.setAdapter(mLanguageViewAdapter);
        mAccountEdit = (EditText) findViewById(R.id.account);
        mPasswordEdit = (EditText) findViewById(R.id.password);
        mCodeEdit = (EditText) findViewById(R.id.code);
        mCodeView = (ImageView) findViewById(R.id.captcha);
        mMsgView = (TextView) findViewById(R.id.msg);
        TextView versionView = (TextView) findViewById(R.id.version);
        versionView.setText(BuildConfig.VERSION_NAME);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // WebViews block third-party cookies by default from Lollipop on, so this explicitly
            // allows them.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        // Created during onCreate on the main thread, so it binds to the main looper.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what) {
                    case HIDE_SCREEN:
                        mLoginLayout.setVisibility(View.GONE);
                        mLanguageLayout.setVisibility(View.GONE);
                        // The same steps as the end of onResume, run once the page has reported a
                        // login.
                        AndroidBug5497Workaround.assistActivity(MainActivity.this);
                        break;
                    case CHECK_SOUND:
                        // Arrives after the previous queued sound's duration and plays the next
                        // one.
                        playSound();
                        break;
                }
            }
        };

        mDecorView = getWindow().getDecorView();
        mDecorView.setSystemUiVisibility(mUiOptions);
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the fullscreen flag drops, for example after a swipe shows the bars, the
                // immersive flags are set again.
                if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mDecorView.setSystemUiVisibility(mUiOptions);
                }
            }
        });
    }

    /**
     * Hands the login form to the page's bridgeAndroidRegister. JSONObject.quote turns the JSON
     * text into a JavaScript string literal, so quotes or backslashes in the password cannot break
     * the javascript: URL. The page receives a string, not an object. Its verdict comes back as a
     * console message with a status key.
     */
    private void sendDataToJs() {
        try {
            JSONObject data = new JSONObject();
            data.put("account", mAccountEdit.getText().toString());
            data.put("password", mPasswordEdit.getText().toString());
            data.put("capcha", mCodeEdit.getText().toString());
            data.put("lang", mLanguage);
            mWebView.loadUrl("javascript:bridgeAndroidRegister(" + JSONObject.quote(data.toString()) + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendVersionToJs(String webViewId) {
        // The id is quoted into a selector string: versionId "ver" gives
        // jQuery("#ver").append('…') with VERSION_NAME between the single quotes.
        mWebView.loadUrl("javascript:jQuery(" + JSONObject.quote("#" + webViewId) + ").append('" + BuildConfig.VERSION_NAME + "');");
    }

    private void showErrorMsg(String result) {
        // Codes 101 to 107 each have their own text. Any other code falls back to error_102's
        // text, so "999" shows the same message as "102".
        String message = result.equals("101") ? mContext.getString(R.string.error_101) :
                         result.equals("102") ? mContext.getString(R.string.error_102) :
                         result.equals("103") ? mContext.getString(R.string.error_103) :
                         result.equals("104") ? mContext.getString(R.string.error_104) :
                         result.equals("105") ? mContext.getString(R.string.error_105) :
                         result.equals("106") ? mContext.getString(R.string.error_106) :
                         result.equals("107") ? mContext.getString(R.string.error_107) :
                         mContext.getString(R.string.error_102);
        mMsgView.setText(message);
    }

    private void setCookie(String url) {
        // createInstance must run before CookieSyncManager.getInstance below, which needs an
        // existing instance on older releases.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookies = cookieManager.getCookie(url);
        if (cookies != null){
            // Cookies are split on "; ". Each one containing the session-id name stores everything
            // from 11 characters past the match, so if several match, the last one wins. A null
            // cookie string stores nothing.
            for (String cookie : cookies.split("; ")) {
                if (cookie.contains(ConstantValue.JSESSIONID)) {
                    String sessionId = cookie.substring(cookie.indexOf(ConstantValue.JSESSIONID) + 11);
                    Utility.setMpsSessionId(this, sessionId);
                }
            }
        }
        // Cookies are persisted with sync before Lollipop and flush from Lollipop on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    @SuppressWarnings("deprecation")
    private void setSoundPool() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Map<String, SoundInfo> soundMap = new HashMap<>();
                Field[] fields = R.raw.class.getFields();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mSoundPool = new SoundPool.Builder().setMaxStreams(fields.length).build();
                } else {
                    mSoundPool = new SoundPool(fields.length, AudioManager.STREAM_MUSIC, 0);
                }
                for (int i = 0; i < fields.length; i++) {
                    String name = fields[i].getName();
                    int resId = getResources().getIdentifier(name, "raw", getPackageName());
                    mSoundPool.load(mContext, resId, 0);
                    soundMap.put(name, new SoundInfo(i + 1, name, getSoundDuration(name)));
                }
                mSoundMap = soundMap;
                return null;
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void reloadWebView() {
        // With no server address known yet, a version fetch is requested instead of a load;
        // otherwise the cache is cleared and the server root loads with the app header.
        if (Utility.mApiServer == null) {
            mApiManager.getVersion(true);
        } else {
            mWebView.clearCache(true);
            mWebView.loadUrl(Utility.mApiServer, getHeader());
        }
    }

    /**
     * Returns the raw resource's duration in milliseconds, read by MediaMetadataRetriever from an
     * android.resource URI.
     */
    private int getSoundDuration(String fileName) {
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/"+ fileName);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(this, uri);
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            // The catch exists because release is declared to throw IOException.
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Integer.parseInt(time);
    }

    /**
     * Plays the head of mSoundQueue, schedules CHECK_SOUND after its duration, then removes it; an
     * empty queue ends the chain. Example: with [a, x, b], a lasting 800 ms and x unknown, a
     * plays, and 800 ms later x is dropped and b plays.
     */
    private void playSound() {
        if(mSoundQueue.size() == 0) {
            return;
        }
        if (mSoundMap.containsKey(mSoundQueue.get(0))) {
            int id = mSoundMap.get(mSoundQueue.get(0)).getIndex();
            int duration = mSoundMap.get(mSoundQueue.get(0)).getDuration();
            mSoundPool.play(id, 1, 1, 0, 0, 1);
            mHandler.sendEmptyMessageDelayed(CHECK_SOUND, duration);
            mSoundQueue.remove(0);
        } else {
            // no such sound: pass over it to the next one
            mSoundQueue.remove(0);
            playSound();
        }
    }

    private Map<String, String> getHeader() {
        // A new map on every call; the single header carries ANDROID, the flavor and the version
        // name joined by dashes.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(ConstantValue.APP_NAME, ConstantValue.ANDROID + "-" + BuildConfig.FLAVOR + "-" + BuildConfig.VERSION_NAME);
        return headers;
    }

    private void showUpdateDialog(VersionInfo versionInfo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable. A Cancel button is offered only when force is "0"; any other value
        // leaves Update as the only way out.
        builder.setCancelable(false);
        builder.setMessage(R.string.update_message);
        if (versionInfo.getForce().equals("0")) {
            builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        builder.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download path comes from Utility.getVersionInfo(), not from the versionInfo
                // argument, and is appended to the server address.
                String downloadUrl = Utility.mApiServer + Utility.getVersionInfo().getDownloadAppUrl();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                startActivity(intent);
                // The activity closes after handing the download URL to another app.
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Since history is cleared at the index page and
        // after login, Back there leaves the activity.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_account:
                Intent intent = new Intent();
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.login:
                // Login goes through the page, not ApiManager; the result arrives as a console
                // status message.
                sendDataToJs();
                break;
            case R.id.language:
                // Toggles the language list with a slide animation, using INVISIBLE rather than
                // GONE so the layout does not shift.
                if (mLanguageView.isShown()) {
                    mLanguageView.startAnimation(slideOut);
                    mLanguageView.setVisibility(View.INVISIBLE);
                } else {
                    mLanguageView.startAnimation(slideIn);
                    mLanguageView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onApiResult(boolean isSuccess, String apiName, String errorCode) {
        if (isSuccess) {
            if (!apiName.equals(ConstantValue.API_GET_VERSION)) {
                if (apiName.equals(ConstantValue.API_KEEP_SESSION)) {
                    if (Utility.isNeedUpdate(mContext)) {
                        showUpdateDialog(Utility.getVersionInfo());
                    }
                    mWebView.clearCache(true);
                    mWebView.loadUrl(Utility.mApiServer, getHeader());
                } else if (apiName.equals(ConstantValue.API_GET_CAPTCHA)) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), Utility.getCaptchaBitmap());
                    mCodeView.setBackground(drawable);
                }
            }
        }
    }

    @Override
    public void onPushyCallback(boolean isSuccess) {

    }
}
