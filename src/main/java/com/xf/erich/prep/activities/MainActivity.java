/*
 * Hosts the main screen: a toolbar, a navigation drawer with a profile header, and a single-page
 * ViewPager showing TestPapersFragment. onCreate seeds MainActivityData with the profile cached in
 * shared preferences, draws the header from it and registers a local receiver for avatar-change
 * broadcasts. It then starts GetDomainData, which fetches the fresh profile and APK info, caches
 * the profile, and afterwards redraws the header and checks for a newer version. Drawer items open
 * other activities, show a dialog that submits a user name, or send the task to the home screen.
 * Results of activities started from here are forwarded to the current page's fragment through
 * MainPagerAdapter.
 */
package com.xf.erich.prep.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.erich.prep.Constant;
import com.xf.erich.prep.R;
import com.xf.erich.prep.baseActivities.PrepActivityBase;
import com.xf.erich.prep.entities.MainActivityData;
import com.xf.erich.prep.entities.ShowcaseData;
import com.xf.erich.prep.entities.webModels.ApkInfoWebModel;
import com.xf.erich.prep.entities.webModels.UserProfileWebModel;
import com.xf.erich.prep.entities.webModels.UserWebModel;
import com.xf.erich.prep.fragments.TestPapersFragment;
import com.xf.erich.prep.serviceClients.RestApiClient;
import com.xf.erich.prep.serviceClients.RestApiHttpException;
import com.xf.erich.prep.utilities.ApprenticeAsyncTask;
import com.xf.erich.prep.utilities.SharedPreferencesUtil;
import com.xf.erich.prep.utilities.StringUtil;
import com.xf.erich.prep.utilities.UpdateManager;
import com.xf.erich.prep.widgets.MenuColorizer;
import com.xf.erich.prep.widgets.ToolbarActionItemTarget;

import org.parceler.Parcels;

public class MainActivity extends PrepActivityBase
        implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener
{
    /**
     * The receiver registered in onCreate filters on this action and reads the user from the
     * Constant.BUNDLE_NAME_USER extra.
     */
    public static final String BROADCAST_AVATAR_CHANGED = "com.xf.erich.prep.avatarChanged";

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private AppBarLayout appBarLayout;
    private MainPagerAdapter adapter;
    private ViewPager viewPager;

    private ImageView avatarImageView;
    private TextView fullNameTextView;

    /**
     * Shared by the UI thread and GetDomainData's background thread, which replaces its profile
     * and APK info.
     */
    private MainActivityData mainData;

    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private BroadcastReceiver receiver;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        //use the menu icon as the home indicator
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setDisplayHomeAsUpEnabled(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        //listen to menu item selection event
        navigationView.setNavigationItemSelectedListener(this);

        // Shared by the avatar and the name, so tapping either closes the drawer and opens the
        // user's own page.
        View.OnClickListener profileClickListener = v ->
        {
            drawerLayout.closeDrawers();
            navigateToMeActivity();
        };

        View navHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_main_navigation_header, null);
        avatarImageView = (ImageView) navHeaderView.findViewById(R.id.iv_avatar);
        fullNameTextView = (TextView) navHeaderView.findViewById(R.id.tv_full_name);
        avatarImageView.setOnClickListener(profileClickListener);
        fullNameTextView.setOnClickListener(profileClickListener);
        navigationView.addHeaderView(navHeaderView);

        adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With a limit equal to getCount (1), every page is retained rather than destroyed when
        // off-screen.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        mainData = new MainActivityData();
        //update user info for navigation view header
        mainData.setUserProfileWebModel(SharedPreferencesUtil.loadUserProfile());
        updateUserInfo();

        //set up broadcast receiver to listen for user avatar change event
        receiver = new BroadcastReceiver()
        {
            @Override public void onReceive(Context context, Intent intent)
            {
                // The user extra is dereferenced without a null check.
                UserWebModel user = intent.getParcelableExtra(Constant.BUNDLE_NAME_USER);
                // Only broadcasts about the signed-in user refresh the header, which then shows the
                // broadcast user.
                if (user.getUserName().equals(RestApiClient.getInstance().getUserName()))
                {
                    mainData.getUserProfileWebModel().setUser(user);
                    updateUserInfo();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                                                                 new IntentFilter(MainActivity.BROADCAST_AVATAR_CHANGED));

        //get apk info and user profile to check for version updates
        new GetDomainData().execute();

        //display showcases
        boolean isTeacher = mainData.getUserProfileWebModel().isTeacher();
        //for teachers, highlight the create new test paper button in the action bar
        if (isTeacher)
        {
            // Decided from the cached profile read above, because GetDomainData has not finished
            // at this point.
            ShowcaseData[] showcases = new ShowcaseData[]{
                    new ShowcaseData(new ToolbarActionItemTarget(toolbar, R.id.action_create_test_paper), getString(R.string.showcase_create_test_paper)),
            };
            setupShowcases(Constant.SHOWCASE_ID_MAIN, showcases);
        }
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registration in onCreate; otherwise the receiver would stay registered
        // after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_main_appbar, menu);
        MenuColorizer.colorMenu(this, menu, ContextCompat.getColor(this, R.color.primary_text_dark));
        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Reloaded on each menu preparation, so the action follows whichever profile GetDomainData
        // last saved.
        UserProfileWebModel userProfileWebModel = SharedPreferencesUtil.loadUserProfile();
        boolean isTeacher = userProfileWebModel.isTeacher();

        //for teachers, display create new test paper button in the action bar
        menu.findItem(R.id.action_create_test_paper).setVisible(isTeacher);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.action_create_test_paper:
                Intent intent = new Intent(this, CreateTestPaperActivity.class);
                // Request code 400 is also used for the scanner. onActivityResult ignores the code
                // and forwards every result to the current fragment.
                startActivityForResult(intent, 400);
                slideIn();
                break;
            // The home button shows the menu icon set in onCreate, so it opens the drawer instead
            // of navigating up.
            case android.R.id.home:
                drawerLayout.openDrawer(Gravity.START);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override public boolean onNavigationItemSelected(MenuItem item)
    {
        boolean result = true;
        // Chooses between a delayed and an immediate drawer close at the end of the method.
        boolean newPageOpening = false;
        switch (item.getItemId())
        {
            case R.id.item_me:
                navigateToMeActivity();
                newPageOpening = true;
                break;
            case R.id.item_add_opposite:
                //inflate dialog view
                @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.dialog_user_name, null);
                final EditText userNameEditText = (EditText) view.findViewById(R.id.et_user_name);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogStyle);
                builder.setTitle(String.format(getString(R.string.add_opposite_format),
                                mainData.getUserProfileWebModel().getOppositeRoleName()));
                builder.setView(view);
                builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
                //positive button click will be overriden later
                builder.setPositiveButton(getString(R.string.submit), null);
                final AlertDialog userNameDialog = builder.create();
                // getButton only returns the button once the dialog is shown, which is why the
                // override happens in OnShowListener.
                userNameDialog.setOnShowListener(di ->
                {
                    Button submitButton = userNameDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    //override positive button action
                    submitButton.setOnClickListener(v ->
                    {
                        String userName = userNameEditText.getText().toString();
                        if (StringUtil.isNullOrEmpty(userName))
                        {
                            userNameEditText.setError(getString(R.string.cannot_be_empty));
                        }
                        else
                        {
                            // if there is no error, submit, then dismiss the dialog
                            di.dismiss();
                            // Only the user name is filled in; Apprentice hands this model and the
                            // activity to ApprenticeAsyncTask.
                            UserWebModel userWebModel = new UserWebModel();
                            userWebModel.setUserName(userName);


                            new Apprentice(userWebModel).execute();
                        }
                    });
                });
                userNameDialog.show();
                break;
            case R.id.item_scan:
                Intent scannerIntent = new Intent(this, QrCodeScannerActivity.class);
                startActivityForResult(scannerIntent, 400);
                slideIn();
                newPageOpening = true;
                break;
            case R.id.item_my_qr_code:
                // Uses the activity's current profile, either cached or fetched by GetDomainData.
                showQrCode(mainData.getUserProfileWebModel());
                break;
            case R.id.item_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                slideIn();
                newPageOpening = true;
                break;
            case R.id.item_exit:
                exit();
                break;
            // Unknown items return early, so the drawer is not closed for them.
            default:
                Toast.makeText(this, item.getTitle(), Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
        }
        //if new page activity is opening, don't show drawer closing animation immediately
        if (newPageOpening)
        {
            // Waiting the platform's medium animation time lets the new activity's slide-in begin
            // before the drawer closes behind it.
            new Handler().postDelayed(() -> drawerLayout.closeDrawers(),
                                      getResources().getInteger(android.R.integer.config_mediumAnimTime));
        }
        else
        {
            drawerLayout.closeDrawers();
        }

        return result;
    }

    /**
     * Back never finishes this activity; it sends the task to the home screen.
     */
    @Override public void onBackPressed()
    {
        //exit directly
        exit();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // getCurrentItem returns a fragment only for index 0, which is the only page getCount
        // allows.
        int currentPageIndex = viewPager.getCurrentItem();
        Fragment currentFragment = adapter.getCurrentItem(currentPageIndex);
        // A null result intent is replaced with an empty one, so the fragment always receives a
        // non-null Intent.
        currentFragment.onActivityResult(requestCode, resultCode, null == data ? new Intent() : data);
    }

    private void exit()
    {
        // Starts the launcher's home screen instead of calling finish().
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory( Intent.CATEGORY_HOME );
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    private void navigateToMeActivity()
    {
        // Wraps the current profile with Parceler under the same key GetStartedActivity unwraps
        // its profile from.
        Intent startIntent = new Intent(this, UserActivity.class);
        startIntent.putExtra(Constant.BUNDLE_NAME_USER_PROFILE, Parcels.wrap(mainData.getUserProfileWebModel()));
        startActivity(startIntent);
        slideIn();
    }

    /**
     * Reads mainData, which holds either the cached profile or the one fetched most recently, with
     * the user of the last avatar broadcast put in.
     */
    private void updateUserInfo()
    {
        UserWebModel userWebModel = mainData.getUserProfileWebModel().getUser();
        //update the menu title for add opposite
        MenuItem item = navigationView.getMenu().findItem(R.id.item_add_opposite);
        // Rebuilt on every refresh, because it is formatted from the current profile's opposite
        // role name.
        item.setTitle(String.format(getString(R.string.add_opposite_format),
                                    mainData.getUserProfileWebModel().getOppositeRoleName()));

        fullNameTextView.setText(userWebModel.getFullName());
        // The avatar URL is passed to Universal Image Loader, which loads it into the view
        // asynchronously.
        ImageLoader.getInstance().displayImage(userWebModel.getAvatar(),
                                               avatarImageView);
    }

    /**
     * These three methods are required by OnPageChangeListener; page changes trigger no behaviour
     * here.
     */
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override public void onPageSelected(int position)
    {

    }

    @Override public void onPageScrollStateChanged(int state)
    {

    }

    public AppBarLayout getAppBarLayout()
    {
        return appBarLayout;
    }

    /**
     * Keeps a reference to the fragment it creates or restores so the activity can route results
     * to it. Each getItem or instantiateItem call for page 0 replaces that reference.
     */
    class MainPagerAdapter extends FragmentStatePagerAdapter
    {
        private TestPapersFragment testPapersFragment;

        public MainPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Returns the held reference for page 0 and null for any other index.
         */
        public Fragment getCurrentItem(int pageIndex)
        {
            Fragment fragment;
            switch (pageIndex)
            {
                case 0:
                    fragment = testPapersFragment;
                    break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }

        /**
         * For page 0 a fresh fragment is created and recorded before being returned through
         * getCurrentItem. Other indexes create nothing and return null.
         */
        @Override public Fragment getItem(int pageIndex)
        {
            switch (pageIndex)
            {
                case 0:
                    testPapersFragment = new TestPapersFragment();
                    break;
                default:
                    break;
            }
            return getCurrentItem(pageIndex);
        }

        @Override public Object instantiateItem(ViewGroup container, int pageIndex)
        {
            // A page restored after a recreation comes back without getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, pageIndex);
            if (pageIndex == 0)
            {
                // Overwriting here covers both newly created and restored fragments, so
                // onActivityResult reaches the fragment actually on screen.
                testPapersFragment = (TestPapersFragment) fragment;
            }
            return fragment;
        }

        /**
         * A single page; setOffscreenPageLimit in onCreate and getCurrentItem both rely on this
         * count.
         */
        @Override public int getCount()
        {
            return 1;
        }

        @Override public CharSequence getPageTitle(int pageIndex)
        {
            int resId;
            switch (pageIndex)
            {
                case 0:
                    resId = R.string.test_papers;
                    break;
                default:
                    // Only index 0 has a title, and getCount limits pages to that index.
                    resId = 0;
            }
            return getString(resId);
        }
    }

    class GetDomainData extends AsyncTask<Void, Void, MainActivityData>
    {
        /**
         * Both calls sit in one try block, so a failed profile fetch also skips the APK fetch.
         */
        @Override protected MainActivityData doInBackground(Void... params)
        {
            try
            {
                //get user profile info such as avatar and real name
                UserProfileWebModel userProfileWebModel = RestApiClient.getInstance().getUserProfile();
                // Written from the background thread into the shared mainData, replacing the
                // cached profile set in onCreate.
                mainData.setUserProfileWebModel(userProfileWebModel);
                //store into shared preferences so that this class can use it when initialisation
                SharedPreferencesUtil.saveUserProfile(userProfileWebModel);

                //then get apk info from server
                ApkInfoWebModel apkInfoWebModel = RestApiClient.getInstance().getApkInfo();
                mainData.setApkInfoWebModel(apkInfoWebModel);

            }
            catch (RestApiHttpException ex)
            {
                // On failure, whatever was set before the exception stays in mainData, and the
                // task still returns it.
                ex.handle(MainActivity.this, null);
            }

            return mainData;
        }

        @Override protected void onPostExecute(MainActivityData mainData)
        {
            super.onPostExecute(mainData);
            // mainData was seeded with the cached profile, so when one was cached this holds even
            // after a failed fetch and the header is redrawn from cached data.
            if (null != mainData.getUserProfileWebModel())
            {
                updateUserInfo();
            }

            // APK info is set only when both fetches succeeded, so the update check is skipped
            // after any failure.
            if (null != mainData.getApkInfoWebModel())
            {
                UpdateManager updateManager = new UpdateManager(MainActivity.this);
                updateManager.checkIfNewVersionAvailable(mainData.getApkInfoWebModel(), false);
            }
        }
    }

    /**
     * Both hooks are empty, so success and failure cause nothing here beyond what
     * ApprenticeAsyncTask does itself.
     */
    class Apprentice extends ApprenticeAsyncTask
    {

        Apprentice(UserWebModel userWebModel)
        {
            super(userWebModel, MainActivity.this);
        }

        @Override protected void onSuccess()
        {

        }

        @Override protected void onFailed()
        {

        }

    }
}
