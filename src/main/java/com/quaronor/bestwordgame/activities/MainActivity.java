/*
 * Hosts the word game's single screen. It swaps a menu, a level list and a game fragment in one
 * container, and around them it drives ads, coins, language, referrals and win dialogs. onCreate
 * reads the screen size, starts ads and Firebase, picks and applies the language, and loads saved
 * coins before showing the menu. Coins live in the score field, and addCoins mirrors them to
 * preferences under a per-language key; the reward, referral and level-win paths all call it.
 * onSaveInstanceState writes the level state to preferences, and whichever of onStart or onResume
 * runs first after onPause clears GameSettings.isDone reads it back once.
 */
package com.quaronor.bestwordgame.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaronor.bestwordgame.adapters.MenuAdapter;
import com.quaronor.bestwordgame.analytics.Analytics;
import com.quaronor.bestwordgame.dialog.CallFriendDialog;
import com.quaronor.bestwordgame.dialog.CongratsDialog;
import com.quaronor.bestwordgame.dialog.LimitRewardDialog;
import com.quaronor.bestwordgame.dialog.NoConnectionDialog;
import com.quaronor.bestwordgame.dialog.RateDialog;
import com.quaronor.bestwordgame.dialog.RewardDialog;
import com.quaronor.bestwordgame.dialog.RulesDialog;
import com.quaronor.bestwordgame.dialog.ShareCoinsDialog;
import com.quaronor.bestwordgame.dialog.WinDialog;
import com.quaronor.bestwordgame.fragments.GameFragment;
import com.quaronor.bestwordgame.fragments.LevelsFragment;
import com.quaronor.bestwordgame.fragments.MenuFragment;
import com.quaronor.bestwordgame.model.LevelData;
import com.quaronor.bestwordgame.utils.AdState;
import com.quaronor.bestwordgame.utils.AppController;
import com.quaronor.bestwordgame.utils.GameSettings;
import com.find.words.letters.puzzle.crosswords.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.annotations.Nullable;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.push.YandexMetricaPush;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MenuAdapter.OnMenuItemListener,
        RewardDialog.RewardListener, GameFragment.GameListener, MenuFragment.MenuListener, RewardedVideoAdListener {

    /**
     * Fragment now in main_container. It is compared by identity with menuFragment, levelsFragment
     * and gameFragment to decide back navigation, button animation and timer pausing.
     */
    private Fragment currentFragment;
    private FragmentManager fragmentManager;

    private MenuFragment menuFragment;
    private GameFragment gameFragment;
    private LevelsFragment levelsFragment;

    private FirebaseAuth firebaseAuth;
    private FirebaseUser firebaseUser;
    /**
     * Invite link to share. It first holds the long dynamic link, and createInviteLink replaces it
     * with the short one once Firebase returns it.
     */
    private Uri inviteLink;
    /**
     * Position of the active language in GameSettings.languages. It picks the language code for
     * the game fragment and is passed to SettActivity.
     */
    private int languageIndex;
    private ConsentForm consentForm;
    // Network extras of every ad request: "npa" = "1" once the user chose non-personalized ads.
    private Bundle adExtras = new Bundle();
    /**
     * Level JSON and difficulty name handed to the next GameFragment as arguments. onResume clears
     * both after a deferred open.
     */
    private String levelInJSON;

    private InterstitialAd interstitialAd;
    private InterstitialAd interstitialWinAd;
    private RewardedVideoAd rewardedVideoAd;

    private RelativeLayout backgroundLayout, upMenuLayout, backButton, settingsButton, mediaButton;
    private LinearLayout scoreLine;

    /**
     * Levels of the current difficulty. They are saved to preferences as JSON when instance state
     * is saved and read back on start or resume.
     */
    private ArrayList<LevelData> levels;
    /**
     * One-based number of the level being played, so levels.get(currLevel) is the following one.
     * For levelIndex 0 it is 1, and nextLevel then opens levels.get(1).
     */
    private int currLevel;
    /**
     * Static, so it outlives this activity instance. It holds the difficulty name, such as
     * "newbie", used for unlock keys, referral checks and analytics.
     */
    private static String curDifficulty;
    /**
     * Set when a win is recorded; nextLevel skips the congratulations dialog while it is true.
     */
    private boolean levelWinInProgress;
    private TextView scoreText;
    /**
     * Coin balance shown in scoreText and saved as score_<language>.
     */
    private int score;
    /**
     * Set in onSaveInstanceState. Together with needsLevel, it lets onResume reopen a game
     * fragment whose commit failed after state was saved.
     */
    private boolean processingSaved;
    /**
     * While true, a referrer reward that arrives is shown 2 s later instead of at once.
     */
    private boolean processingReferer;
    private String difficulty;
    /**
     * Readable difficulty label sent with progress analytics; onLevelsLoaded sets it from
     * curDifficulty.
     */
    private String difficultyTitle;

    /**
     * Posted with a delay after start, after an interstitial closes, or when the rate dialog
     * opens. When it fires it sets AdState.isShowing back to true, after ad openings and onPause
     * have set it to false.
     */
    Runnable resumeAdRunnable = new Runnable() {
        @Override
        public void run() {
            AdState.isShowing = true;
        }
    };
    /**
     * Main-thread handler that runs the delayed resumeAdRunnable.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced here and again in most lifecycle callbacks.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        readScreenSize();
        checkPlayServices();

        // Ads are created and loaded before requestConsent runs, so these first requests carry the
        // initial empty adExtras bundle.
        initAds();
        initFirebase();

        // The language must be chosen and applied before setContentView so the layout inflates
        // with that locale's strings. It must also come before loadProgress, whose preference keys
        // include GameSettings.language.
        chooseLanguage();
        applyLocale();

        setContentView(R.layout.activity_main);
        // Views are bound before showMainMenu, which fades backButton, and before any handler can
        // touch mediaButton or scoreText.
        bindViews();
        loadProgress();

        // On recreation the fragment manager restores the previous fragment, so the menu is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            showMainMenu();
        }

        try {
            JSONObject obj;
            // Reads dictionary_<code>.json through AppController.readFile, parses it as JSON and
            // writes it back as json_dictionary.json. A parse failure is logged with the _1_
            // prefix, and then nothing is written.
            String dictionaryFileName = "dictionary_" + GameSettings.languages[languageIndex].concat(".json");
            obj = new JSONObject(AppController.readFile(this, dictionaryFileName));

            AppController.writeFile(obj.toString(), this, "json_dictionary.json");
        } catch (JSONException e) {
            AppController.logError("_1_" + e);
            e.printStackTrace();
        }

        requestConsent();

        handlePushIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
        YandexMetrica.resumeSession(this);

        // The rewarded ad instance needs the activity's resume, pause and destroy forwarded to it.
        rewardedVideoAd.resume(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("TAG", "MainActivity onResume isDone " + GameSettings.isDone);

        // Same restore block as in onStart. Whichever of the two runs first after onPause sets
        // isDone, so the other skips it and saved keys are read only once.
        if (!GameSettings.isDone) {
            GameSettings.isDone = true;
            animateMenuButtons();

            handler.postDelayed(resumeAdRunnable, 40000L);
            if (AppController.getPrefs().contains("levels_arr")) {
                String SAVED_LEVELS = AppController.getPrefs().getString("levels_arr", null);
                if (SAVED_LEVELS != null) {
                    levels = AppController.jsonToLevels(SAVED_LEVELS);
                    Log.i("TAG", "MainActivity onStart SAVED_LEVELS " + SAVED_LEVELS);
                }
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("levels_arr"); // удаляем
                editor.apply();
            }
            if (AppController.getPrefs().contains("diff")) {
                curDifficulty = AppController.getPrefs().getString("diff", null);
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("diff"); // удаляем
                editor.apply();
            }
            if (AppController.getPrefs().contains("curr_lev")) {
                currLevel = AppController.getPrefs().getInt("curr_lev", 1);
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("curr_lev"); // удаляем
                editor.apply();
            }
            boolean wasWin = false;
            if (AppController.getPrefs().contains("win_is_win")) {
                wasWin = AppController.getPrefs().getBoolean("win_is_win", false);
            }
            Log.i("TAG", "MainActivity onResume wasWin " + wasWin);
            if (wasWin) {
                if (AppController.getPrefs().contains("win_level") &&
                        AppController.getPrefs().contains("win_time") &&
                        AppController.getPrefs().contains("win_best_time") &&
                        AppController.getPrefs().contains("win_score")) {
                    loadWinAlert();
                }
            }
        }
        // A game fragment whose commit threw after onSaveInstanceState is opened now, when commits
        // work again. levelInJSON and difficulty are cleared only after openGameFragment has
        // copied them into the fragment arguments.
        if (processingSaved) {
            if (needsLevel) {
                Log.i("TAG", "MainActivity onResume fromSaved " + processingSaved);
                processingSaved = false;
                needsLevel = false;
                openGameFragment();
                levelInJSON = null;
                difficulty = null;
            }
        }
    }

    /**
     * Replaces the container with a fresh MenuFragment tagged FRAGMENT_1 and hides the back
     * button. The new menu becomes the current fragment for onBackPressed and animateMenuButtons.
     */
    private void showMainMenu() {
        fadeOut(backButton, 200);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new MenuFragment();
        menuFragment = (MenuFragment) currentFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.main_container, currentFragment, "FRAGMENT_1");
        fragmentTransaction.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Push payloads also reach an activity that is already running, through the new intent.
        handlePayload(intent);
    }

    /**
     * Initialises Firebase and reads any pending dynamic link from the launch intent. The method
     * returns before the link resolves; all link handling happens in the success callback.
     */
    private void initFirebase() {
        FirebaseApp.initializeApp(this);
        firebaseAuth = FirebaseAuth.getInstance();
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        // Only a device with no signed-in user is treated as a new invitee, so an
                        // already signed-in player who opens an invite link gets no new anonymous
                        // account.
                        if (firebaseAuth.getCurrentUser() == null) {
                            if (deepLink != null) {
                                // getBooleanQueryParameter is true when invitedby is present and
                                // is not "false" or "0", so a link carrying a uid passes.
                                if (deepLink.getBooleanQueryParameter("invitedby", false)) {
                                    String referrerUid = deepLink.getQueryParameter("invitedby");
                                    Log.d("mTAG", "getDynamicLink referrerUid " + referrerUid);
                                    createAnonymousAccountWithReferrer(referrerUid);
                                }
                            }
                        }
                        // UTM parameters on the link are forwarded as a campaign event with
                        // source, medium and campaign keys.
                        if (deepLink != null && deepLink.getQueryParameter("utm_source") != null) {
                            String utmSource = String.valueOf(deepLink.getQueryParameter("utm_source"));
                            String utmCampaign = String.valueOf(deepLink.getQueryParameter("utm_campaign"));
                            String utmMedium = String.valueOf(deepLink.getQueryParameter("utm_medium"));

                            if (utmSource != null && utmCampaign != null) {
                                Bundle payloadPrimary = new Bundle();

                                payloadPrimary.putString("source", utmSource);
                                payloadPrimary.putString("medium", utmMedium);
                                payloadPrimary.putString("campaign", utmCampaign);

                                AppController.logCampaign(payloadPrimary);
                            }
                        }
                        if (deepLink != null) {
                            String referrerUid = deepLink.getQueryParameter("invitedby");
                            Log.d("mTAG", "getDynamicLink2 deepLink " + deepLink);
                            Log.d("mTAG", "getDynamicLink2 referrerUid " + referrerUid);
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("TAG", "getDynamicLink:onFailure", e);
                    }
                });
        // A player already signed in starts listening for coins other players earned for them by
        // accepting their invites.
        if (firebaseAuth.getCurrentUser() != null) {
            listenUserDocument();
        }
    }

    /**
     * Signs in anonymously for an invited player. On success it shows and stores the 10 invite
     * coins and credits the referrer. The invitee's coins are only recorded under coins_referal
     * here; showReferralCoinsShare adds them to the balance after a qualifying win.
     */
    private void createAnonymousAccountWithReferrer(final String referrerUid) {
        FirebaseAuth.getInstance().signInAnonymously()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i("mTAG", "createAnonymousAccountWithReferrerInfo addOnFailureListener e " + e);
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.i("mTAG", "createAnonymousAccountWithReferrerInfo onCanceled ");
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        Log.i("mTAG", "createAnonymousAccountWithReferrerInfo onComplete " + task);
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        firebaseAuth.getCurrentUser();
                        Log.i("mTAG", "createAnonymousAccountWithReferrerInfo onSuccess " + authResult);
                        Log.i("mTAG", "createAnonymousAccountWithReferrerInfo onSuccess " + referrerUid);

                        Map<String, Object> userRecord = new HashMap<>();
                        userRecord.put("referred_by", referrerUid);

                        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

                        // Shows the invite dialog and records 10 coins as pending under
                        // coins_referal.
                        showReferralCoins(10);

                        Analytics.logInteraction("Поделиться", "Реферал");
                        AppController.logReferralSignUp();

                        // The referrer's 10 coins go into their users document, where their own
                        // listenUserDocument picks them up.
                        rewardReferrer(firestore, referrerUid);
                    }
                });
    }

    /**
     * Adds 10 to coins_for_referer in users/<referrerUid> inside a transaction, so invites
     * accepted at the same time do not overwrite each other. A missing document is created holding
     * 10. Example: a stored 30 becomes 40. The function returns null, so the success log prints
     * null.
     */
    private void rewardReferrer(FirebaseFirestore firestore, String referrerUid) {
        final DocumentReference referrerRef = firestore.collection("users").document(referrerUid);

        firestore.runTransaction(new Transaction.Function<Double>() {
            @Override
            public Double apply(Transaction transaction) throws FirebaseFirestoreException {
                DocumentSnapshot snapshot = transaction.get(referrerRef);
                if (snapshot.exists()) {
                    int currentAmount = snapshot.getLong("coins_for_referer").intValue();
                    int newAmount = currentAmount + 10;
                    transaction.update(referrerRef, "coins_for_referer", newAmount);
                } else {
                    Map<String, Object> referrerInfo = new HashMap<>();
                    referrerInfo.put("coins_for_referer", 10);
                    transaction.set(referrerRef, referrerInfo);
                }
                return null;
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Double>() {
                    @Override
                    public void onSuccess(Double balance) {
                        Log.d("mTAG", "Transaction success: " + balance);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("mTAG", "Transaction failure.", e);
                    }
                });
    }


    /**
     * If Google Play services are missing or out of date, the library is asked to start its own
     * resolution flow. Startup carries on without waiting for it.
     */
    private void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        Log.i("TAG", "AppController checkGooglePlayServices status " + resultCode);
        if (resultCode != ConnectionResult.SUCCESS) {
            googleApiAvailability.makeGooglePlayServicesAvailable(this);
        }
    }

    private void emptyHook() {

    }


    /**
     * Shows a fresh LevelsFragment and makes the back button visible. A commit after state loss
     * throws IllegalStateException; it is logged with the _2_ prefix and the screen switch is
     * dropped.
     */
    private void openLevelsFragment() {
        fadeIn(backButton, 200);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new LevelsFragment();
        levelsFragment = (LevelsFragment) currentFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.main_container, currentFragment, "FRAGMENT_2");
        try {
            fragmentTransaction.commit();
        } catch (IllegalStateException ex) {
            AppController.logError("_2_" + ex);
            Log.e("TAG", "MainActivity openLevelsFragmrnt IllegalStateException " + ex);
        }
    }

    /**
     * Set when a game fragment commit failed after state was saved; onResume retries the open if
     * processingSaved is also set.
     */
    private boolean needsLevel;

    /**
     * Creates a GameFragment whose arguments carry the level JSON, difficulty name and language
     * code. currentFragment and gameFragment are set before the commit, so they already point to
     * the new fragment even when the commit throws.
     */
    private void openGameFragment() {
        fadeIn(backButton, 200);
        fragmentManager = getSupportFragmentManager();
        currentFragment = new GameFragment();
        gameFragment = (GameFragment) currentFragment;

        Log.i("TAG", "MainActivity openGameFragment frag " + currentFragment);

        Bundle bundle = new Bundle();
        bundle.putString("levelInJSON", levelInJSON);
        bundle.putString("difficulty", difficulty);
        bundle.putString("lang", GameSettings.languages[languageIndex]);
        currentFragment.setArguments(bundle);

        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_container, currentFragment, "FRAGMENT_3");

            fragmentTransaction.commit();
        } catch (IllegalStateException e) {
            AppController.logError("_3_" + e);

            Log.e("TAG", "MainActivity openGameFragment IllegalStateException " + e);
            Log.e("TAG", "MainActivity openGameFragment IllegalStateException needALevel " + needsLevel);

            // Marks the open as pending so onResume can retry it.
            needsLevel = true;
        }
    }

    /**
     * Builds the in-game interstitial shown when time runs out. While the ad is open its listener
     * holds the game timer. On close it restarts the timer, or resumes after a click, and then
     * loads a replacement ad.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_GAME_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AppController.logEventParam("INTER_NOT_SHOW", "NotDisplayed", "" + i);
                AppController.reportEventParam("INTER_NOT_SHOW", "NotDisplayed", "" + i);
                Log.i("InterstitialAd", "INTER_NOT_SHOW: " + i);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                GameSettings.interLoaded = true;
            }

            @Override
            public void onAdOpened() {
                // Keeps the ad flag off until resumeAdRunnable sets it again 10 s after close.
                AdState.isShowing = false;

                // Saves the remaining time before the ad covers the game; this relies on
                // gameFragment already being set by an earlier game open.
                gameFragment.saveTimer();

                AppController.logEvent("INTER_DISPLAYED");
                AppController.reportEvent("INTER_DISPLAYED");
                Analytics.logAd("Просмотр", "Интер игра");
                Log.i("InterstitialAd", "INTER_DISPLAYED: ");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Log.i("InterstitialAd", "INTER_DISPLAYED: adCliked " + GameSettings.adClicked);
                AppController.logEvent("INTER_CLOSED");
                AppController.reportEvent("INTER_CLOSED");
                Analytics.logAd("Закрыто", "Интер игра");

                // A click took the player out through the ad, so the fragment resumes through
                // resumeAfterAd instead of restarting the timer. The shared flag is then reset for
                // the next ad.
                if (!GameSettings.adClicked) {
                    gameFragment.startTimer();
                } else {
                    gameFragment.resumeAfterAd();
                    GameSettings.adClicked = false;
                }

                // A new instance is created and loaded so the next onTimeUp finds an ad ready.
                MainActivity.this.interstitialAd = createInterstitialAd();
                loadInterstitialAd();

                handler.postDelayed(resumeAdRunnable, 10000L);
            }

            @Override
            public void onAdClicked() {
                AppController.logEvent("INTER_CLICKED");
                AppController.reportEvent("INTER_CLICKED");
                GameSettings.adClicked = true;
                super.onAdClicked();
            }
        });
        return interstitialAd;
    }

    /**
     * Each request carries the current consent extras, so once npa is set, later loads ask for
     * non-personalized ads.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adExtras)
                .addTestDevice("android_studio:ad_template").build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the ad only when loaded. Otherwise nothing is shown this time, and a fresh ad is
     * created and loaded for the next call.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            interstitialAd = createInterstitialAd();
            loadInterstitialAd();
        }
    }

    /**
     * Same pattern as createInterstitialAd, for the ad shown between levels. It sets its own flag,
     * GameSettings.interWinLoaded, and uses its own event names, but shares GameSettings.adClicked
     * with the in-game ad.
     */
    private InterstitialAd createWinInterstitialAd() {
        InterstitialAd interstitialWinAd = new InterstitialAd(this);
        interstitialWinAd.setAdUnitId("YOUR_WIN_INTERSTITIAL_AD_UNIT_ID");
        interstitialWinAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                AppController.logEventParam("INTER_WIN_NOT_SHOW", "NotDisplayed", "" + i);
                AppController.reportEventParam("INTER_WIN_NOT_SHOW", "NotDisplayed", "" + i);
                Log.i("InterstitialAd", "INTER_WIN_NOT_SHOW: " + i);
            }

            @Override
            public void onAdLoaded() {
                GameSettings.interWinLoaded = true;
            }

            @Override
            public void onAdOpened() {
                AdState.isShowing = false;

                gameFragment.saveTimer();

                AppController.logEvent("INTER_WIN_DISPLAYED");
                AppController.reportEvent("INTER_WIN_DISPLAYED");
                Analytics.logAd("Просмотр", "Интер межуровень");
                Log.i("InterstitialAd", "INTER_WIN_DISPLAYED: ");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                Log.i("InterstitialAd", "INTER_WIN_DISPLAYED: adCliked " + GameSettings.adClicked);


                AppController.logEvent("INTER_WIN_CLOSED");
                AppController.reportEvent("INTER_WIN_CLOSED");
                Analytics.logAd("Закрыто", "Интер межуровень");

                if (!GameSettings.adClicked) {
                    gameFragment.startTimer();
                } else {
                    gameFragment.resumeAfterAd();
                    GameSettings.adClicked = false;
                }
                handler.postDelayed(resumeAdRunnable, 10000L);

                MainActivity.this.interstitialWinAd = createWinInterstitialAd();
                loadWinInterstitialAd();
            }

            @Override
            public void onAdClicked() {
                AppController.logEvent("INTER_WIN_CLICKED");
                AppController.reportEvent("INTER_WIN_CLICKED");
                GameSettings.adClicked = true;
                super.onAdClicked();
            }
        });
        return interstitialWinAd;
    }

    private void loadWinInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, adExtras)
                .addTestDevice("android_studio:ad_template")
                .build();
        interstitialWinAd.loadAd(adRequest);
    }

    /**
     * Called through showAd from the game. If no ad is ready, it creates and loads a new one
     * instead of showing.
     */
    private void showWinInterstitialAd() {
        if (interstitialWinAd != null && interstitialWinAd.isLoaded()) {
            interstitialWinAd.show();
        } else {
            interstitialWinAd = createWinInterstitialAd();
            loadWinInterstitialAd();
        }
    }

    /**
     * Skips the request while an ad is already loaded, so repeated calls from the close and
     * failure callbacks do not replace a ready ad.
     */
    private void loadRewardedAd() {
        if (!rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adExtras).build());
        }
    }

    /**
     * First step of sharing. Anonymous sign-in provides the uid for the invite link; on failure
     * the share stops and an error is logged.
     */
    private void signInAnonymously() {
        firebaseAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("mTAG", "signInAnonymously:success");
                            firebaseUser = firebaseAuth.getCurrentUser();
                            createInviteLink();
                        } else {
                            Log.w("mTAG", "signInAnonymously:failure", task.getException());
                            AppController.logError("share_Authentication failed.");
                        }
                    }
                });
    }

    /**
     * Builds the long dynamic link carrying invitedby=<uid> and stores it, then asks Firebase for
     * a short link. Only when shortening succeeds is the short link stored and the share sheet
     * opened; on failure only the long link remains in inviteLink.
     */
    private void createInviteLink() {
        String uid = firebaseUser.getUid();

        String shareLink = "https://" + getResources().getString(R.string.our_domain) + "?invitedby=" + uid;

        Uri link = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(shareLink))
                .setDynamicLinkDomain(getResources().getString(R.string.firebase_domain))
                .setAndroidParameters(new DynamicLink.AndroidParameters
                        .Builder(getResources().getString(R.string.app_package_name))
                        .build())
                .buildDynamicLink()
                .getUri();

        Log.d("mTAG long link:", link.toString());
        inviteLink = link;

        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLongLink(link)
                .setDynamicLinkDomain(getResources().getString(R.string.firebase_domain))
                .setAndroidParameters(new DynamicLink.AndroidParameters
                        .Builder(getResources().getString(R.string.app_package_name))
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(this, new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(Task<ShortDynamicLink> task) {
                        if (task.isSuccessful()) {
                            Uri shortLink;
                            Uri previewLink;
                            shortLink = task.getResult().getShortLink();
                            previewLink = task.getResult().getPreviewLink();

                            String mShortLink = shortLink.toString();
                            String mPreviewLink = previewLink.toString();
                            Log.d("mTAG short link:", mShortLink);
                            Log.d("mTAG flow chat link:", mPreviewLink);
                            inviteLink = shortLink;
                            shareLink();
                        } else {
                            Log.d("mTAG short links:", "problem");
                            Log.e("TAG", "Short Dynamic link error", task.getException());
                        }
                    }
                });
    }

    /**
     * Listens to users/<uid> for the signed-in user. Each snapshot in which the document exists
     * triggers grantRefererCoins. A current user is required, since getUid is called on it
     * directly.
     */
    private void listenUserDocument() {
        FirebaseUser user = firebaseAuth.getCurrentUser();

        Log.i("mTAG", "onDataChange:onDataChange user " + user.getUid());

        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        final DocumentReference userDocRef = firestore.collection("users").document(user.getUid());

        userDocRef.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot,
                          @Nullable FirebaseFirestoreException e) {
                if (e != null) {
                    Log.w("mTAG", "Listen failed.", e);
                    return;
                }

                if (snapshot != null && snapshot.exists()) {
                    // The zeroing write in grantRefererCoins fires this listener again, but by
                    // then the field is 0, so nothing more is granted.
                    grantRefererCoins(firestore, userDocRef);
                    Log.d("mTAG", "Current data: " + snapshot.getData());
                } else {
                    Log.d("mTAG", "Current data: null");
                }
            }
        });
    }

    /**
     * Reads coins_for_referer and resets it to 0 in one transaction, returning the old amount.
     * Each coin is therefore granted once even if several snapshots arrive close together.
     * Example: a stored 20 gives 20 coins to this player and leaves 0 in the document.
     */
    private void grantRefererCoins(final FirebaseFirestore firestore, final DocumentReference referrerRef) {
        firestore.runTransaction(new Transaction.Function<Double>() {
            @Override
            public Double apply(Transaction transaction) throws FirebaseFirestoreException {

                DocumentSnapshot snapshot = transaction.get(referrerRef);
                double score = 0.0;

                // Only a positive balance is taken; a zero balance leaves the document unchanged
                // and the transaction returns 0.
                if (snapshot.exists() && snapshot.getLong("coins_for_referer") > 0L) {
                    score = snapshot.getLong("coins_for_referer").doubleValue();
                    transaction.update(referrerRef, "coins_for_referer", 0);
                }

                return score;
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Double>() {
                    @Override
                    public void onSuccess(Double score) {
                        if (score.doubleValue() > 0) {
                            final int scoreReferer = score.intValue();
                            // If a referrer reward is being shown, this one is posted 2 s later.
                            if (!processingReferer) {
                                showReferrerReward(currLevel, scoreReferer);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showReferrerReward(currLevel, scoreReferer);
                                    }
                                }, 2000);
                            }
                        }
                        Log.d("mTAG", "Transaction success: " + score);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("mTAG", "Transaction failure.", e);
                    }
                });
    }

    /**
     * Adds the referrer coins to the balance and shows a message. The message joins
     * scoreReferer/10, then the amount, then the balance after adding. Example: 20 coins on a
     * balance of 50 gives the numbers 2, 20 and 70.
     */
    private void showReferrerReward(int currLevel, int scoreReferer) {
        Analytics.logInteraction("Поделиться", "Реферер вознаграждение");
        processingReferer = true;
        Log.d("mTAG", "getDynamicLink deepLink scoreReferer " + scoreReferer);
        if (scoreReferer > 0) {
            Log.d("mTAG", "getDynamicLink deepLink num > 3) " + currLevel);

            addCoins(scoreReferer);
            ShareCoinsDialog.showShareCoins(MainActivity.this,
                    getString(R.string.friends_msg_referer_1)
                            .concat(String.valueOf(scoreReferer/10))
                            .concat(getString(R.string.friends_msg_referer_2))
                            .concat(getString(R.string.friends_msg_referer_3))
                            .concat(String.valueOf(scoreReferer))
                            .concat(getString(R.string.friends_msg_referer_4))
                            .concat(getString(R.string.friends_msg_referer_5))
                            .concat(String.valueOf(score)));
        }
        processingReferer = false;
    }

    /**
     * Tells a newly invited player about referalCoins coins and saves the amount under
     * coins_referal. The coins are not added to the balance here; showReferralCoinsShare adds them
     * after a qualifying level win.
     */
    private void showReferralCoins(int referalCoins) {

        ShareCoinsDialog.showShareCoins(MainActivity.this,
                getString(R.string.friends_msg_referal_1)
                        .concat(String.valueOf(referalCoins))
                        .concat(getString(R.string.friends_msg_referal_2))
                        .concat(getString(R.string.friends_msg_referal_3))
                        .concat(String.valueOf(4))
                        .concat(getString(R.string.friends_msg_referal_4)));

        SharedPreferences.Editor spCoinsReferal = AppController.getPrefs().edit();
        spCoinsReferal.putInt("coins_referal", referalCoins);
        spCoinsReferal.apply();
    }

    /**
     * Builds a subject from the display name (empty when there is none), plus plain and HTML text
     * around inviteLink. ACTION_SEND starts only if some app can handle it, but the share events
     * are logged either way. The method also attaches a listener to the user's document.
     */
    public void shareLink() {
        listenUserDocument();
        String uName = firebaseAuth.getCurrentUser().getDisplayName();
        String joinMessage = String.format("%s " + getResources().getString(R.string.share_wants_you) +
                getResources().getString(R.string.app_name), uName != null ? uName : "").trim();
        String referrerLink = inviteLink.toString();
        String shareMessage = getResources().getString(R.string.share_lets_play) +
                getResources().getString(R.string.share_lets_link) + referrerLink;
        String htmlMessage = String.format(getResources().getString(R.string.share_lets_play) + "" +
                        "<a href=\"%s\">" + getResources().getString(R.string.share_lets_link) + "</a>!</p>",
                referrerLink);
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, joinMessage);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        sendIntent.putExtra(Intent.EXTRA_HTML_TEXT, htmlMessage);
        if (sendIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sendIntent);
        }
        AppController.logInviteShared();
        Analytics.logInteraction("Поделиться", "Реферер");
    }

    /**
     * Initialises the Mobile Ads SDK, then creates both interstitials and the rewarded ad and
     * starts loading them. This activity receives the rewarded ad callbacks.
     */
    private void initAds() {

        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        interstitialWinAd = createWinInterstitialAd();
        loadWinInterstitialAd();

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedAd();
    }

    /**
     * Binds the toolbar views and routes their clicks to onClick, with the system click sound
     * turned off.
     */
    private void bindViews() {
        upMenuLayout = findViewById(R.id.up_menu_main);
        backgroundLayout = findViewById(R.id.backgr);
        scoreLine = findViewById(R.id.score_line);
        scoreLine.setOnClickListener(this);
        scoreLine.setSoundEffectsEnabled(false);
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        backButton.setSoundEffectsEnabled(false);
        settingsButton = findViewById(R.id.sett_button);
        settingsButton.setOnClickListener(this);
        settingsButton.setSoundEffectsEnabled(false);
        mediaButton = findViewById(R.id.media_button);
        mediaButton.setOnClickListener(this);
        mediaButton.setSoundEffectsEnabled(false);
    }

    /**
     * Restores a win dialog that was open when instance state was saved. It clears win_is_win so
     * the dialog comes back only once, copies the stored strings into GameSettings and shows the
     * dialog over the background.
     */
    private void loadWinAlert() {
        SharedPreferences.Editor winStartState = AppController.getPrefs().edit();
        winStartState.putBoolean("win_is_win", false);

        Log.i("TAG", "MainActivity loadWinAlert");

        winStartState.apply();

        GameSettings.winLevel = AppController.getPrefs().getString("win_level", "");
        GameSettings.winTime = AppController.getPrefs().getString("win_time", "");
        GameSettings.winBestTime = AppController.getPrefs().getString("win_best_time", "");
        GameSettings.winScore = AppController.getPrefs().getString("win_score", "");

        setBackgroundVisibility(View.VISIBLE);

        WinDialog.showWin(MainActivity.this, this, GameSettings.winScore,
                GameSettings.winTime, GameSettings.winBestTime, GameSettings.winLevel);
    }

    /**
     * Stores the screen size in dp in GameSettings. dp is pixels divided by density; for example,
     * 1080 px at density 3.0 gives 360 dp.
     */
    private void readScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        Log.i("TAG", "MainActivity WindowManager width " + width);
        Log.i("TAG", "MainActivity WindowManager height " + height);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        GameSettings.screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        GameSettings.screenHeightDp = displayMetrics.heightPixels / displayMetrics.density;

        Log.i("TAG", "MainActivity WindowManager dpWidth " + GameSettings.screenWidthDp);
        Log.i("TAG", "MainActivity WindowManager dpHeight " + GameSettings.screenHeightDp);
    }


    /**
     * Picks the language from the first source that has one: the intent extras sent back by
     * settings, then the saved language index, then the device locale. The code goes to
     * GameSettings.language. On the locale path, the chosen index is also saved and the locale
     * string logged.
     */
    private void chooseLanguage() {
        String langToLoad = null;

        if (getIntent().getStringExtra("languageToLoad") != null) {
            langToLoad = getIntent().getStringExtra("languageToLoad");
            languageIndex = getIntent().getIntExtra("langNum", 0);
        } else {
            if (AppController.getPrefs().contains("language")) {
                languageIndex = AppController.getPrefs().getInt("language", 0);
                langToLoad = GameSettings.languages[languageIndex];
            } else {
                String l = Locale.getDefault().toString();
                boolean langAssigned = false;
                // There is no break, so when several codes occur in the locale string, the last
                // match in the array wins.
                for (int i = 0; i < GameSettings.languages.length; i++) {
                    if (l.contains(GameSettings.languages[i])) {
                        langToLoad = GameSettings.languages[i];
                        languageIndex = i;
                        langAssigned = true;
                    }
                }
                if (!langAssigned) {
                    // A locale containing "uk" with no direct match maps to index 4; any other
                    // locale falls back to index 0.
                    if (l.contains("uk")) {
                        langToLoad = GameSettings.languages[4];
                        languageIndex = 4;
                    } else {
                        langToLoad = GameSettings.languages[0];
                        languageIndex = 0;
                    }
                }
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.putInt("language", languageIndex);
                editor.apply();
                AppController.logLocale(l);
                AppController.reportLocale(l);
            }
        }
        GameSettings.language = langToLoad;
    }

    /**
     * Requests the consent status; outside the EEA nothing changes and ads keep the current
     * extras. Inside the EEA, or when the location is unknown, a known choice sets adExtras
     * directly. Otherwise the consent form is loaded, shown as soon as it loads, and its result
     * sets adExtras when it closes.
     */
    private void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = new String[]{getResources().getString(R.string.admob_publisher_ids)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {

                        Bundle extras = new Bundle();
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            extras.putString("npa", "1");
                        }
                        // A new bundle replaces the old one rather than changing it, so ad
                        // requests built earlier keep their previous extras.
                        adExtras = extras;
                    } else {
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("http://privacy-policy.example/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        consentForm = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        consentForm.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                        Bundle extras = new Bundle();
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                            extras.putString("npa", "1");
                                        }
                                        adExtras = extras;
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .withAdFreeOption()
                                .build();
                        consentForm.load();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update
            }
        });
    }

    /**
     * When a push notification launched the activity, its payload is logged; push support is
     * initialised afterwards.
     */
    private void handlePushIntent() {
        // the activity was launched by a tap on a push notification
        if ("com.yandex.metrica.push.action.OPEN".equals(getIntent().getAction())) {
            handlePayload(getIntent());
        }

        YandexMetricaPush.init(getApplicationContext());
        YandexMetricaPush.init(MainActivity.this);
    }

    /**
     * Reports an event only when the payload extra is present and non-empty.
     */
    private void handlePayload(Intent intent) {
        if (!TextUtils.isEmpty(intent.getStringExtra(".extra.payload"))) {
            YandexMetrica.reportEvent("Handle payload");
        }
    }

    /**
     * Loads the per-language progress ratio, the sound setting and the coin balance. With no saved
     * score, the player starts with 10 coins.
     */
    private void loadProgress() {
        GameSettings.completedRatio = AppController.getPrefs().getFloat("progress_" + GameSettings.language, 0);
        if (AppController.getPrefs().contains("volume")) {
            GameSettings.soundEnabled = AppController.getPrefs().getBoolean("volume", true);
        }
        scoreText = findViewById(R.id.score);
        if (AppController.getPrefs().contains("score_" + GameSettings.language)){
            score = AppController.getPrefs().getInt("score_" + GameSettings.language, 10);
        } else {
            score = 10;
        }
        AppController.setText(scoreText, Integer.toString(score));
    }

    /**
     * Animates alpha to 1 and makes the view clickable and focusable right away, before the
     * animation ends. A null view is only logged.
     */
    private void fadeIn(View view, int duration) {
        if (view != null) {
            if (view.getId() == R.id.media_button){
                Log.i("TAG", "MainActivity startApp fadeIn - media_button");
            } else if (view.getId() == R.id.sett_button){
                Log.i("TAG", "MainActivity startApp fadeIn - sett_button");
            }
            view.animate()
                    .alpha(1.0f)
                    .setDuration(duration);
            view.setClickable(true);
            view.setFocusable(true);
        } else {
            Log.w("TAG", "MainActivity startApp fadeIn view = null!!! ");
        }
    }

    /**
     * Inverse of fadeIn: fades the view out and stops it taking clicks and focus, so hidden
     * buttons cannot be tapped.
     */
    private void fadeOut(View view, int duration) {
        if (view != null) {
            if (view.getId() == R.id.media_button){
                Log.i("TAG", "MainActivity startApp fadeOut - media_button");
            } else if (view.getId() == R.id.sett_button){
                Log.i("TAG", "MainActivity startApp fadeOut - sett_button");
            }
            view.animate()
                    .alpha(0.0f)
                    .setDuration(duration);
            view.setClickable(false);
            view.setFocusable(false);
        } else {
            Log.w("TAG", "MainActivity startApp fadeOut view = null!!! ");
        }
    }

    @Override
    public void setLogoVisibility(int visibility) {
        upMenuLayout.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // The score line has no action of its own; AppController.onButtonClick runs after every
        // id.
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            case R.id.score_line: {

                break;
            }
            case R.id.media_button: {
                AppController.onMediaButtonClick(this, v, false);
                break;
            }
            case R.id.sett_button: {
                Analytics.logInteraction("Кнопка", "Настройки");

                // SettActivity receives the current language index.
                Intent intent = new Intent(this, SettActivity.class);
                intent.putExtra("langNum", languageIndex);
                startActivity(intent);
                break;
            }
        }
        AppController.onButtonClick();
    }

    /**
     * Advances to the next level for any non-zero levelNumber.
     */
    @Override
    public void showHint(int levelNumber, boolean saveOrShow) {
        if (levelNumber != 0) {
            Log.i("TAG", "MainActivity onTipsOrNextButClick " + levels);
            nextLevel();
        }
    }

    @Override
    public void onMenuItemSelected(int menuItemId) {
        // Play opens the level list, rules opens the rules dialog, rate opens the rate dialog
        // outside a win, and share opens the invite dialog.
        switch (menuItemId) {
            case R.id.play_button: {
                openLevelsFragment();

                Analytics.logInteraction("Кнопка", "Играть");
                break;
            }
            case R.id.rules_button: {

                Analytics.logInteraction("Кнопка", "Правила");

                RulesDialog.showRules(this, 0);
                break;
            }
            case R.id.rate_button:
                showDialog(false, null, null);
                break;
            case R.id.share_button:
                CallFriendDialog.show(this);
                break;
        }
    }

    /**
     * Entry point for a reward request. Offline, it shows the no-connection dialog. Online, it
     * shows the rewarded ad unless a reward was earned less than 10 minutes (600000 ms) ago; for
     * example, a reward 5 minutes ago shows the limit dialog. On the paths that show the ad, the
     * media button stays disabled until an ad callback enables it.
     */
    @Override
    public void onReward(String typeRewardDialog, int reward) {
        if (AppController.isOnline()) {
            mediaButton.setClickable(false);
            // With no reward_time saved yet, the ad is offered at once.
            if (AppController.getPrefs().contains("reward_time")) {
                long lastRewardTime = AppController.getPrefs().getLong("reward_time", 0);
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long timeInterval = 10 * 60 * 1000;
                // The comparison is strict, so exactly 10 minutes after the last reward still
                // counts as within the limit.
                if (currentTime - lastRewardTime > timeInterval) {
                    showRewardedAd(mediaButton, typeRewardDialog, reward);
                    return;
                } else {
                    LimitRewardDialog.show(this, 0);
                }
            } else {
                showRewardedAd(mediaButton, typeRewardDialog, reward);
                return;
            }
        } else {
            NoConnectionDialog.show(MainActivity.this);
        }
        mediaButton.setClickable(true);
    }

    /**
     * Credits the ad's reward amount and stores the time used by the 10-minute limit in onReward.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        Analytics.logAd("Вознаграждение", "Ревардед");
        AppController.logEventParam("REWARDED_ON_REWARDED", "AMOUNT", String.valueOf(rewardItem.getAmount()));
        AppController.reportEventParam("REWARDED_ON_REWARDED", "AMOUNT", String.valueOf(rewardItem.getAmount()));
        AppController.showToast(getResources()
                .getString(R.string.rew_complite) + " (+" + rewardItem.getAmount() + ")", Toast.LENGTH_LONG);
        addCoins(rewardItem.getAmount());
        long currentTime = Calendar.getInstance().getTimeInMillis();
        Log.i("InterstitialAd", "REWARDED_ON_REWARDED currentTime " + currentTime);
        SharedPreferences.Editor spDelayReward = AppController.getPrefs().edit();
        spDelayReward.putLong("reward_time", currentTime);
        spDelayReward.apply();
    }

    public RelativeLayout getMediaButton() {
        return mediaButton;
    }

    /**
     * Records a win. When star is positive, it increments compl_lev_<language>, saves progress as
     * completed/totalLevels and logs the stage and position; 25 completed gives stage 25/11+1 = 3
     * and position 25%11 = 3. The win dialog always shows "  + star" coins, and pending invite
     * coins are paid on a qualifying level.
     */
    @Override
    public void onLevelComplete(int numberLevel, int star, String currTime, String alltime) {
        Log.i("TAG", "MainActivity onLevelWin level " + numberLevel);

        levelWinInProgress = true;

        // levelWinInProgress is cleared only inside this branch.
        if (star > 0) {
            float completedLevels = 0;

            SharedPreferences.Editor lvlComplateEdit = AppController.getPrefs().edit();
            boolean complRec = AppController.getPrefs().contains("compl_lev_" + GameSettings.language);
            if (complRec) {
                completedLevels = AppController.getPrefs()
                        .getFloat("compl_lev_" + GameSettings.language, 0);
            }
            completedLevels = completedLevels + 1;
            int absCompletedLevels = (int) completedLevels;

            int stage = absCompletedLevels / 11 + 1;
            int catLevelNumber = absCompletedLevels % 11;

            AppController.logCompletedLevels(String.valueOf(absCompletedLevels), currTime);
            AppController.logLevelDifficulty(String.valueOf(numberLevel), curDifficulty);
            Analytics.logProgress(String.valueOf(numberLevel), difficultyTitle);

            Log.i("TAG", "MainActivity logAchievedLevelEvent " + completedLevels +
                    "__" + stage + "_" + catLevelNumber);

            lvlComplateEdit.putFloat("compl_lev_" + GameSettings.language, completedLevels);
            // Progress is a fraction; for example, 25 completed out of 250 total saves 0.1.
            float levProg = completedLevels / GameSettings.totalLevels;
            lvlComplateEdit.putFloat("progress_" + GameSettings.language, levProg);
            lvlComplateEdit.apply();
            GameSettings.completedRatio = levProg;

            levelWinInProgress = false;
        }
        String coins = "  + " + star;
        setBackgroundVisibility(View.VISIBLE);
        AppController.logLevelWin();
        WinDialog.showWin(MainActivity.this, this, coins, currTime,
                alltime, String.valueOf(numberLevel));
        if (AppController.getPrefs().contains("coins_referal")){
            // Pending invite coins wait until the player passes level 3 or plays a level on any
            // difficulty other than newbie.
            if (numberLevel > 3 || (! curDifficulty.equals("newbie"))) {
                showReferralCoinsShare();
            }
        }
    }

    /**
     * Adds the pending invite coins and removes coins_referal, so they are paid only once.
     */
    private void showReferralCoinsShare() {
        Analytics.logInteraction("Поделиться", "Реферал вознаграждение");
        int coins = AppController.getPrefs().getInt("coins_referal", 0);
        addCoins(coins);
        ShareCoinsDialog.showShareCoins(MainActivity.this,
                getString(R.string.friends_msg_referal_1)
                        .concat(String.valueOf(coins))
                        .concat(getString(R.string.friends_msg_referal_2)));

        SharedPreferences.Editor spDelayReward = AppController.getPrefs().edit();
        spDelayReward.remove("coins_referal");
        spDelayReward.apply();
    }

    @Override
    public int getCoins() {
        return score;
    }

    /**
     * Adds value to the balance, updates the label and saves the balance under the current
     * language's key; a negative value lowers it.
     */
    @Override
    public void addCoins(int value) {
        score = score + value;
        AppController.setText(scoreText, Integer.toString(score));
        //записываем монеты в нстроечный сп:
        SharedPreferences.Editor scoreEdit = AppController.getPrefs().edit();
        scoreEdit.putInt("score_" + GameSettings.language, score);
        scoreEdit.apply();
    }

    /**
     * Shows the loaded rewarded ad and saves reward under typeRewardDialog in the reward
     * preferences. If no ad is loaded, it re-enables the button and requests one.
     */
    private void showRewardedAd(View v, String typeRewardDialog, int reward) {
        Log.i("InterstitialAd", "btnShowRewardedClick View v " + v.getId());
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();

            SharedPreferences.Editor spReward = AppController.getRewardPrefs().edit();
            spReward.putInt(typeRewardDialog, reward);
            spReward.apply();
        } else {
            mediaButton.setClickable(true);
            loadRewardedAd();
        }
    }

    /**
     * Opens the chosen level only when its state is non-zero. It keeps the difficulty's level
     * list, sets currLevel one-based, and maps the difficulty name to an analytics title.
     */
    @Override
    public void onLevelsLoaded(ArrayList<LevelData> levels, int levelIndex, LevelData levelData) {
        if (levelData.getState() != 0) {
            this.levels = levels;
            currLevel = levelIndex + 1;

            curDifficulty = levelData.getName();
            if (curDifficulty.equals("newbie")){
                difficultyTitle = "С1 - Новичок";
            } else if (curDifficulty.equals("pupil")){
                difficultyTitle = "С2 - Ученик";
            } else if (curDifficulty.equals("student")){
                difficultyTitle = "С3 - Студент";
            } else if (curDifficulty.equals("graduate")){
                difficultyTitle = "С4 - Выпускник";
            } else if (curDifficulty.equals("professor")){
                difficultyTitle = "С5 - Профессор";
            } else if (curDifficulty.equals("scientist")){
                difficultyTitle = "С6 - Ученый";
            }
            openGameLevel(levelData.toJson().toString(), curDifficulty);
        }
    }

    /**
     * Stores the level and difficulty for openGameFragment, which copies them into the fragment
     * arguments.
     */
    private void openGameLevel(String levelInJSON, String difficulty) {
        Log.i("TAG", "MainActivity openGameFragment levelInJSON " + levelInJSON);
        this.levelInJSON = levelInJSON;
        this.difficulty = difficulty;
        openGameFragment();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        AppController.logEvent("REWARDED_LOADED");
        AppController.reportEvent("REWARDED_LOADED");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        AppController.logEvent("REWARDED_OPENED");
        AppController.reportEvent("REWARDED_OPENED");
    }

    @Override
    public void onRewardedVideoStarted() {
        // Playback has started, so ads are held off and the media button is enabled again.
        AdState.isShowing = false;

        mediaButton.setClickable(true);
        AppController.logEvent("REWARDED_STARTED");
        AppController.reportEvent("REWARDED_STARTED");
        Analytics.logAd("Просмотр", "Ревардед");
    }

    @Override
    public void onRewardedVideoAdClosed() {

        AppController.logEvent("REWARDED_CLOSED");
        AppController.reportEvent("REWARDED_CLOSED");
        Analytics.logAd("Закрыто", "Ревардед");

        mediaButton.setClickable(true);

        // The next rewarded ad is requested as soon as this one closes.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        AppController.logEvent("REWARDED_LeftApplication");
        AppController.reportEvent("REWARDED_LeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AppController.logEventParam("REWARDED_FAILD",
                "ERROR_CODE", String.valueOf(errorCode));
        AppController.reportEventParam("REWARDED_FAILD",
                "ERROR_CODE", String.valueOf(errorCode));

        // Each failure schedules another load 1 s later, so attempts repeat until one succeeds.
        final Handler handler = new Handler();
        mediaButton.setClickable(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadRewardedAd();
                handler.removeCallbacks(this);
            }
        }, 1000);
    }

    @Override
    public void onRewardedVideoCompleted() {
        AppController.logEvent("REWARDED_VIDEO_COMPLETED");
        AppController.reportEvent("REWARDED_VIDEO_COMPLETED");
    }

    /**
     * Opens the rate dialog with ads held off: the flag is cleared now, and resumeAdRunnable sets
     * it again 30 s later.
     */
    public void showDialog(boolean afterWin, android.support.v7.app.AlertDialog dialog, View view) {
        AdState.isShowing = false;

        handler.postDelayed(resumeAdRunnable, 30000L);

        RateDialog.showRateAlert(MainActivity.this, MainActivity.this, afterWin, dialog, view);
        setBackgroundVisibility(View.VISIBLE);
    }

    /**
     * Starts the invite flow: sign in, then create the link, then share it.
     */
    public void shareGame() {
        AppController.showToast(getResources().getString(R.string.wait), Toast.LENGTH_SHORT);
        signInAnonymously();
    }

    /**
     * When time runs out in the game, the in-game interstitial is shown.
     */
    @Override
    public void onTimeUp() {
        showInterstitialAd();
    }

    @Override
    public void showAd() {
        showWinInterstitialAd();
    }

    /**
     * On the menu it shows settings and hides back; on any other screen it does the reverse.
     */
    public void animateMenuButtons() {
        // анимация кнопок:
        if (currentFragment == menuFragment) {
            fadeOut(backButton, 500);
            fadeIn(settingsButton, 500);
        } else {
            fadeIn(backButton, 500);
            fadeOut(settingsButton, 500);
        }
    }

    /**
     * Lets a GameFragment register itself as the current fragment, so back navigation, focus
     * handling and ad callbacks act on it.
     */
    public void setGameFragment(GameFragment gameFragment) {
        currentFragment = gameFragment;
        this.gameFragment = (GameFragment) currentFragment;
        Log.w("TAG", "MainActivity setGameFrag - " + currentFragment);
    }

    /**
     * While the difficulty has more levels, opens levels.get(currLevel) and advances currLevel.
     * After the last level, it unlocks level 1 of the next difficulty if its state is still 0,
     * returns to the level list and congratulates the player. Example: with 10 levels, currLevel
     * 10 takes the unlock path.
     */
    public void nextLevel() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setBackgroundVisibility(View.GONE);
        if (levels != null) {
            Log.i("TAG", "MainActivity nextLevel currLevel " + currLevel);
            if (currLevel < levels.size()) {
                // openGameLevel runs before the increment, so it reads the level at the old index.
                openGameLevel(levels.get(currLevel).toJson().toString(), levels.get(currLevel).getName());
                currLevel = currLevel + 1;
            } else {

                String nextLangLevel = "";
                String congratsLevel = "";

                if (curDifficulty.equals("newbie")) {
                    nextLangLevel = "pupil";
                    congratsLevel = getResources().getString(R.string.pupil);
                } else if (curDifficulty.equals("pupil")) {
                    nextLangLevel = "student";
                    congratsLevel = getResources().getString(R.string.student);
                } else if (curDifficulty.equals("student")) {
                    nextLangLevel = "graduate";
                    congratsLevel = getResources().getString(R.string.graduate);
                } else if (curDifficulty.equals("graduate")) {
                    nextLangLevel = "professor";
                    congratsLevel = getResources().getString(R.string.professor);
                } else if (curDifficulty.equals("professor")) {
                    nextLangLevel = "scientist";
                    congratsLevel = getResources().getString(R.string.scientist);
                }

                // Key for level 1 of the next difficulty in this language, such as
                // state_pupil_1_<language> after newbie.
                String stateNextLikeOpen = "state_".concat(nextLangLevel)
                        + "_1_" + GameSettings.language;
                int state = 0;
                if (AppController.getPrefs().contains(stateNextLikeOpen)) {
                    state = AppController.getPrefs().getInt(stateNextLikeOpen, 0);
                }
                if (state == 0) {
                    SharedPreferences.Editor stNewDif = AppController.getPrefs().edit();
                    stNewDif.putInt(stateNextLikeOpen, 1);
                    stNewDif.apply();
                }

                openLevelsFragment();
                Log.d("TAG", "MainActivity" + " currLevel" + currLevel);

                // The dialog is skipped while a win is still being recorded.
                if (!levelWinInProgress) {
                    CongratsDialog.show(MainActivity.this, congratsLevel);
                }
            }
        } else {
            Log.e("TAG", "MainActivity nextLevel levels = null");
        }
    }

// статус отображения фона:
    public void setBackgroundVisibility(int visibility) {
        backgroundLayout.setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // Back goes from the game to the level list and from the level list to the menu; on the
        // menu, the default behaviour closes the activity.
        if (currentFragment == gameFragment) {
            openLevelsFragment();
        } else if (currentFragment == levelsFragment) {
            fadeOut(backButton, 200);
            showMainMenu();
        } else {
            super.onBackPressed();
        }
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public InterstitialAd getWinInterstitialAd() {
        return interstitialWinAd;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
            // Holds the game timer when the window loses focus while the game is on screen. On
            // regaining focus, it restarts the timer only if this method held it, reapplying the
            // locale first.
            super.onWindowFocusChanged(hasFocus);
            if (gameFragment != null) {
                if (!hasFocus) {
                    if (currentFragment != gameFragment)
                        return;
                    gameFragment.saveTimer();
                    GameSettings.isTimerPaused = true;
                    Log.i("TAG", "MainActivity onWindowFocusChanged isTimerPaused " + GameSettings.isTimerPaused);
                } else {
                    if (!GameSettings.isTimerPaused)
                        return;
                    applyLocale();
                    gameFragment.startTimer();
                    GameSettings.isTimerPaused = false;
                    Log.i("TAG", "MainActivity onWindowFocusChanged isTimerPaused " + GameSettings.isTimerPaused);
                }
            }
    }

    /**
     * Sets the default locale and the base context's resources to GameSettings.language, reloading
     * the language from the saved index when it is null.
     */
    public void applyLocale() {
        if (GameSettings.language == null) {
            if (AppController.getPrefs().contains("language")) {
                languageIndex = AppController.getPrefs().getInt("language", 0);
                GameSettings.language = GameSettings.languages[languageIndex];
            }
        }
        Locale locale = new Locale(GameSettings.language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        Log.i("TAG", "MainActivity langSet kkk  config.locale " + config.locale);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("TAG", "MainActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("TAG", "MainActivity onUserLeaveHint ");
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the level list, difficulty and currLevel to preferences, for onStart or onResume
        // to read back. If a win dialog is open, it also saves the dialog's texts and win_is_win
        // so loadWinAlert can show it again, and hides the background.
        super.onSaveInstanceState(savedInstanceState);
        if (levels != null) {
            Log.i("TAG", "MainActivity onSaveInstanceState levels "
                    + AppController.levelsToJson(levels));
            SharedPreferences.Editor editor = AppController.getPrefs().edit();
            editor.putString("levels_arr", AppController.levelsToJson(levels));
            editor.putString("diff", curDifficulty);
            editor.putInt("curr_lev", currLevel);
            editor.apply();
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("TAG", "MainActivity onSaveInstanceState isWinDia " + GameSettings.isWinDialog);
        // Set on every save, so any game open that fails after this point is retried in onResume.
        processingSaved = true;
        if (GameSettings.isWinDialog) {
            GameSettings.isWinDialog = false;
            SharedPreferences.Editor editor = AppController.getPrefs().edit();
            editor.putString("win_level", GameSettings.winLevel);
            editor.putString("win_time", GameSettings.winTime);
            editor.putString("win_best_time", GameSettings.winBestTime);
            editor.putString("win_score", GameSettings.winScore);
            editor.putBoolean("win_is_win", true);
            editor.putString("levels_arr", AppController.levelsToJson(levels));
            editor.apply();
            setBackgroundVisibility(View.GONE);
            Log.i("TAG", "MainActivity onSaveInstanceState WIN_LEVEL " + GameSettings.winLevel);
        }
    }

    /**
     * Runs once after onPause has cleared isDone. It reads back the saved level list, difficulty
     * and currLevel, removing each key so it is used only once. It also sets the ad flag again
     * after 40 s and reopens a saved win dialog when all four win keys exist.
     */
    @Override
    public void onStart() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStart();
        Log.i("TAG", "MainActivity onStart isDone " + GameSettings.isDone);
        if (!GameSettings.isDone) {
            GameSettings.isDone = true;
            animateMenuButtons();
            handler.postDelayed(resumeAdRunnable, 40000L);
            if (AppController.getPrefs().contains("levels_arr")) {
                String SAVED_LEVELS = AppController.getPrefs().getString("levels_arr", null);
                if (SAVED_LEVELS != null) {
                    levels = AppController.jsonToLevels(SAVED_LEVELS);
                    Log.i("TAG", "MainActivity onStart SAVED_LEVELS " + SAVED_LEVELS);
                }
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("levels_arr"); // удаляем
                editor.apply();
            }
            if (AppController.getPrefs().contains("diff")) {
                curDifficulty = AppController.getPrefs().getString("diff", null);
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("diff"); // удаляем
                editor.apply();
            }
            if (AppController.getPrefs().contains("curr_lev")) {
                currLevel = AppController.getPrefs().getInt("curr_lev", 1);
                SharedPreferences.Editor editor = AppController.getPrefs().edit();
                editor.remove("curr_lev"); // удаляем
                editor.apply();
            }
            boolean wasWin = false;
            if (AppController.getPrefs().contains("win_is_win")) {
                wasWin = AppController.getPrefs().getBoolean("win_is_win", false);
            }
            Log.i("TAG", "MainActivity onStart wasWin " + wasWin);
            if (wasWin) {
                if (AppController.getPrefs().contains("win_level") &&
                        AppController.getPrefs().contains("win_time") &&
                        AppController.getPrefs().contains("win_best_time") &&
                        AppController.getPrefs().contains("win_score")) {
                    loadWinAlert();
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Clears isDone so the next onStart or onResume restores saved state, and holds off ads
        // until resumeAdRunnable fires.
        YandexMetrica.pauseSession(this);
        rewardedVideoAd.pause(this);

        Log.i("TAG", "MainActivity onPause ");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        GameSettings.isDone = false;

        AdState.isShowing = false;

        super.onPause();
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
        Log.i("TAG", "MainActivity openOptionsMenu ");
    }

    @Override
    public void onDestroy() {
        // Releases the rewarded ad and destroys the game fragment if it is the current one.
        Log.i("TAG", "MainActivity onDestroy ");

        rewardedVideoAd.destroy(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        emptyHook();
        // Only the game fragment gets an explicit onDestroy call here.
        if (currentFragment == gameFragment) {
            if (currentFragment != null) {
                currentFragment.onDestroy();
            }
        }

        boolean isWin = false;
        if (AppController.getPrefs().contains("win_is_win")) {
            isWin = AppController.getPrefs().getBoolean("win_is_win", false);
        }
        SharedPreferences.Editor editor = AppController.getPrefs().edit();
        // Writes the key back so it exists, holding the value read, or false when it was absent.
        editor.putBoolean("win_is_win", isWin);
        editor.apply();

        AdState.isShowing = false;

        super.onDestroy();
    }
}
