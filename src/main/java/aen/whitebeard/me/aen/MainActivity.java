/*
 * Runs the app's main screen: a splash fragment shows while the shared FeedsManager fetches the
 * featured and latest-news sections, then a two-page pager (notifications page and main page)
 * appears with a right-hand sliding section menu. onCreate records the screen size and device
 * identity in static fields, builds the manager, adds the splash, and starts a thread that posts a
 * device registration carrying the stored push token. The splash counts section messages on the
 * manager's handler and, once two have arrived, calls back into initializeMainScreen. Menu clicks,
 * back presses and resumes all read or set the static mSection and ask mainFragment to load what
 * it names.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;
import aen.whitebeard.me.aen.Fragments.FragmentNotificationSection;
import aen.whitebeard.me.aen.Fragments.MainScreenFragment;
import aen.whitebeard.me.aen.Managers.FeedsManager;
import aen.whitebeard.me.aen.Views.AENListView.SectionAdapter;
import aen.whitebeard.me.aen.Views.AENListView.SubSectionsAdapter;
import aen.whitebeard.me.aen.Views.SlidingMenu.SlidingMenu;
import aen.whitebeard.me.aen.Views.SlidingMenu.app.SlidingFragmentActivity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MainActivity extends SlidingFragmentActivity
{
    /**
     * Set once in onCreate from the default display; every layout size in this class is a
     * percentage of these two values.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static so the nested static splash fragment can reach it; each onCreate replaces it with a
     * new instance.
     */
    public static  FeedsManager manager;

    /**
     * Assigned only when the pager asks for page 1, so it stays null until then; that is why
     * several callers check it first.
     */
    MainScreenFragment mainFragment;
    SlidingMenu slidingMenu;
    ViewPager pager;

    //for right menu
    ListView sectionsListView;
    ListView subSectionsListView;
    /**
     * The sub-section list of the section last expanded; the sub-item click listener indexes it by
     * row position.
     */
    Globals.Section[] subSections;
    RelativeLayout rightMenuLayout;
    RelativeLayout subSectionsRelativeLayout;

    /**
     * The section the main page currently shows; LatestNews stands for the main page, and
     * onBackPressed only leaves the activity in that state.
     */
    static Globals.Section mSection;

    SplashScreenPlaceHolder splashScreen;




    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Saved fragments are not recreated: the splash and the pages need the manager and the
        // callbacks built below, so a screen restored after its process is gone starts afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        setBehindContentView(R.layout.fragment_right_menu);

        // Lifts all StrictMode thread checks for this thread. register() below posts from a
        // thread of its own, so a slow server never holds up the main thread.
        if(Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // getSize fills the Point with the display's width and height in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        // Stores the device id and model in Configuration for other code to read; register() reads
        // the id again on its own.
        Configuration.DEVICE_IDENTIFIER = android.provider.Settings.Secure.getString(getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        Configuration.DEVICE_NAME = android.os.Build.MODEL;


        manager = new FeedsManager(getApplicationContext());
        mSection = Globals.Section.LatestNews;



        // The splash calls onFinish at most once, since it clears its delegate after the first
        // call, so initializeMainScreen is not entered twice this way.
        splashScreen = SplashScreenPlaceHolder.newInstance();
        splashScreen.setOnFinishLoading(new SplashScreenPlaceHolder.IFinishLoading()
        {
            @Override
            public void onFinish()
            {
                initializeMainScreen();
            }
        });
        // The splash fragment is added first so it starts fetching feeds. The registration below
        // runs beside it, off the main thread.
        getSupportFragmentManager().beginTransaction().add(R.id.container,splashScreen).commit();

        // Falls back to an empty string when no token has been saved; the registration is posted
        // either way.
        Configuration.PUSH_NOTIFICATION_TOKEN = Globals.ReadSharedPreferences(getApplicationContext(),"PushToken","");
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                register(Configuration.PUSH_NOTIFICATION_TOKEN);
            }
        }).start();

    }

    /**
     * Swaps the splash for the pager and menus; it returns at once if the splash is missing or
     * detached, and finishes the activity if the removal commit throws, for example when called
     * after the state has been saved.
     */
    void initializeMainScreen()
    {
        try
        {
            if(splashScreen == null || splashScreen.isDetached())
                return;
            getSupportFragmentManager().beginTransaction().remove(splashScreen).commit();
        }
        catch (Exception e)
        {
            finish();
            return;
        }

        // The container held the splash; hiding it lets the pager show.
        findViewById(R.id.container).setVisibility(View.GONE);

        //INITIALIZE THE MENU
        slidingMenu = getSlidingMenu();
        // The behind offset is how much of the main view stays visible, so the menu covers the
        // other half; on a 1080-pixel-wide screen the offset is 540.
        slidingMenu.setBehindOffset((screenWidth  * 50 / 100));
        slidingMenu.setMode(SlidingMenu.RIGHT);

        //initialize the view pager + adapter
        pager = (ViewPager)findViewById(R.id.pager);
        // getItem is called only for pages the fragment manager doesn't already hold, which is the
        // only place mainFragment gets assigned.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int pos)
            {
                switch (pos)
                {
                    case 0:
                    {
                        return FragmentNotificationSection.newInstance(pos);
                    }
                    case 1:
                    {

                        mainFragment = MainScreenFragment.newInstance(pos);
                        return mainFragment;
                    }
                    // Never reached while getCount returns 2.
                    default: { return null; }
                }
            }

            @Override
            public float getPageWidth(int position){
                // The notifications page takes 90 percent of the width, leaving a strip of the
                // main page visible beside it.
                if (position == 0)
                    return .9f;
                return super.getPageWidth(position);
            }

            @Override
            public int getCount() { return 2; }
        };
        pager.setAdapter(adapter);
        // Opens on the main page instead of the notifications page.
        pager.setCurrentItem(1);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i)
            {
                // On the notifications page the sliding menu ignores swipes so they move the
                // pager; on the main page a swipe anywhere can open the menu.
                if(i == 0)
                {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
                }
                else
                {
                    getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });




        //LAYOUTS & UI WIDGETS
        doTopMenuLayout();
        doRightMenu();

        try
        {
            // Keeps swipes on the featured strip from opening the menu; if mainFragment or its
            // layout doesn't exist yet, the exception is swallowed and no view is ignored.
            slidingMenu.addIgnoredView(mainFragment.topFeaturedFeedsLayout);
        }
        catch (Exception e)
        {

        }

        loadBanner();


    }

    /**
     * Sizes the top bar to the full width and a tenth of the height, then sizes and wires the logo
     * and the two buttons from that bar height. Integer division truncates: on a 1920-pixel-tall
     * screen the bar is 192, the notifications button 96 by 96, and the menu button 96 high by 105
     * wide.
     */
    void doTopMenuLayout()
    {
        // sizes the top menu bar and the logo
        RelativeLayout.LayoutParams topMenuRelativeLayoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight * 10 / 100);
        topMenuRelativeLayoutParams.topMargin = 0;
        RelativeLayout topMenuRelativeLayout = (RelativeLayout) findViewById(R.id.topMenuLayout);
        topMenuRelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
        topMenuRelativeLayout.setLayoutParams(topMenuRelativeLayoutParams);
        ImageView AENLogo = (ImageView) findViewById(R.id.AENLogoImageView);
        RelativeLayout.LayoutParams AENLogoParams = (RelativeLayout.LayoutParams)AENLogo.getLayoutParams();
        AENLogoParams.width = (screenWidth * 70 / 100);
        AENLogoParams.rightMargin = (screenWidth * 8 / 100);
        AENLogo.setLayoutParams(AENLogoParams);
        AENLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        Button menuButton = (Button) findViewById(R.id.rightMenuImageButton);
        RelativeLayout.LayoutParams menuButtonParams = (RelativeLayout.LayoutParams) menuButton.getLayoutParams();
        menuButtonParams.rightMargin = screenWidth * 3 / 100;
        menuButtonParams.height = (screenHeight *10 /100) *50 /100;
        menuButtonParams.width = (screenHeight *10 /100) *55 /100;
        menuButton.setLayoutParams(menuButtonParams);
        menuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Guards the click in case it comes before initializeMainScreen has set the menu.
                if (slidingMenu != null)
                {
                    slidingMenu.showMenu(true);
                }
            }
        });

        Button notificationsMenuButton = (Button)findViewById(R.id.notificationsMenuButton);
        RelativeLayout.LayoutParams notificationsMenuButtonParams = (RelativeLayout.LayoutParams) notificationsMenuButton.getLayoutParams();
        notificationsMenuButtonParams.leftMargin = screenWidth * 2 /100;
        notificationsMenuButtonParams.height = (screenHeight *10 /100) *50 /100;
        notificationsMenuButtonParams.width = (screenHeight *10 /100) *50 /100;
        notificationsMenuButton.setLayoutParams(notificationsMenuButtonParams);
        notificationsMenuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
               // Flips between the two pages, so the same button opens and closes the
               // notifications page.
               if(pager.getCurrentItem() == 1)
               {
                   pager.setCurrentItem(0,true);
               }
                else
               {
                   pager.setCurrentItem(1,true);
               }
            }
        });
    }

    /**
     * Sets the sections and sub-sections panes to half the screen width each, fills the sections
     * list from Globals.GetMainSections(), and wires its click handling, which either expands a
     * sub-section pane, loads a section, or opens another activity.
     */
    void doRightMenu()
    {
        rightMenuLayout = (RelativeLayout)slidingMenu.getMenu();

        //Sub Sections
        subSectionsRelativeLayout = (RelativeLayout)rightMenuLayout.findViewById(R.id.subsectionsRelativeLayout);
        ViewGroup.LayoutParams subsectionsRelativeLayoutParams = subSectionsRelativeLayout.getLayoutParams();
        subsectionsRelativeLayoutParams.width = (screenWidth * 50 / 100);

        //Sections
        RelativeLayout sectionsRelativeLayout = (RelativeLayout)rightMenuLayout.findViewById(R.id.sectionsRelativeLayout);
        ViewGroup.LayoutParams sectionsRelativeLayoutParams = sectionsRelativeLayout.getLayoutParams();
        sectionsRelativeLayoutParams.width = (screenWidth * 50 / 100);

        //Sub Sections List View
        subSectionsListView = new ListView(getApplicationContext());
        subSectionsListView.setDivider(null);
        subSectionsListView.setDividerHeight(0);

        subSectionsRelativeLayout.addView(subSectionsListView);

        //Sections List View
        sectionsListView = (ListView)rightMenuLayout.findViewById(R.id.sectionListView);
        sectionsListView.setVerticalScrollBarEnabled(false);
        // Final so the click listener can map a row position straight to its section.
        final Globals.Section[] sections = Globals.GetMainSections();

        SectionAdapter adapter = new SectionAdapter(getApplicationContext(), R.layout.right_menu_item, sections, screenWidth, screenHeight);
        sectionsListView.setSelector(R.drawable.section_list_view_selector);

        sectionsListView.setAdapter(adapter);
        sectionsListView.setDivider(null);
        sectionsListView.setDividerHeight(0);

        //subSections
        subSectionsListView = (ListView)findViewById(R.id.subSectionListView);
        subSectionsListView.setVerticalScrollBarEnabled(false);
        subSectionsListView.setDivider(null);
        subSectionsListView.setDividerHeight(0);

        // Highlights a pressed sub-section row in a solid red.
        ColorDrawable c = new ColorDrawable();
        c.setColor(Color.parseColor("#B40016"));
        subSectionsListView.setSelector(c);


        sectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
            {

                 ImageView imgView = (ImageView)view.findViewById(R.id.separatorImageView);
                 imgView.setVisibility(View.VISIBLE);


                // Each branch below tests a separate group of sections; a section that matches
                // none of them only gets the row reset at the end.
                final Globals.Section section = sections[position];
                if(section == Globals.Section.Politics
                           || section == Globals.Section.Arabs
                           || section == Globals.Section.International
                           || section == Globals.Section.Divers
                           || section == Globals.Section.MarblesAndReports)
                {
                    // The row's tag is its expanded flag, 0 collapsed and 1 expanded. Expanding
                    // shrinks the offset to 8 percent so the menu covers 92 percent, e.g. 86 and
                    // 993 on a 1080-pixel screen, and fills the sub-section pane; collapsing
                    // restores the half-width offset and passes 28 percent of the screen height to
                    // expandRightMenu.
                    if((int)view.getTag() == 0)
                    {
                        view.setTag(1);
                        view.setBackgroundColor(getResources().getColor(R.color.app_red_color));

                        slidingMenu.setBehindOffset((screenWidth  * 8 / 100));
                        slidingMenu.expandRightMenu(screenWidth *92 /100);
                        initMenuSubSections(section);

                    }
                    else
                    {
                        view.setTag(0);
                        view.setBackgroundColor(Color.TRANSPARENT);
                        imgView.setVisibility(View.VISIBLE);

                        slidingMenu.setBehindOffset((screenWidth  * 50 / 100));
                        slidingMenu.expandRightMenu(screenHeight * 28 / 100);
                        slidingMenu.invalidate();
                    }
                    // Records the expandable section whether the row was just opened or closed.
                    mSection = section;

                }
                // Featured returns to the main page only when another section is showing;
                // otherwise the click changes nothing but the row states.
                if(section == Globals.Section.Featured && mSection != Globals.Section.LatestNews)
                {
                    slidingMenu.toggle(true);
                    slidingMenu.setBehindOffset((screenWidth  * 50 / 100));
                    mainFragment.loadMainSection();
                    mSection = Globals.Section.LatestNews;
                }

                // These sections have no sub-sections, so the menu closes and the section loads
                // directly.
                if(section == Globals.Section.Favorites
                        || section == Globals.Section.JournalEconomy
                        || section == Globals.Section.Exclusive
                        || section == Globals.Section.Video
                        || section == Globals.Section.MainReports)
                {
                    slidingMenu.toggle(true);
                    slidingMenu.setBehindOffset((screenWidth  * 50 / 100));
                    mainFragment.loadSection(section,null);
                    mSection = section;
                }
                if(section == Globals.Section.AboutUs)
                {
                    Intent myIntent = new Intent();
                    myIntent.setClass(getApplicationContext(), AboutUsActivity.class);
                    startActivity(myIntent);
                }

                if(section == Globals.Section.Settings)
                {
                    Intent myIntent = new Intent();
                    myIntent.setClass(getApplicationContext(), SettingsActivity.class);
                    startActivity(myIntent);
                }

                //reset the other rows to their unselected state
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    if (parent.getChildAt(i).getId() != position)
                    {
                        parent.getChildAt(i).setTag(0);
                        parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                    }
                }


            }
        });

}

    /**
     * Chooses the sub-section list for one of the five expandable sections; any other section
     * leaves the empty array, giving an empty list. The click listener is replaced on every call
     * and captures the section passed in, so sub-item clicks load under the section last expanded.
     */
    void initMenuSubSections(final Globals.Section section)
    {
        subSections = new Globals.Section[]{};
        switch (section)
        {
            case Arabs: subSections = Globals.GetArabsSubSections();break;
            case International: subSections = Globals.GetInternationalSections(); break;
            case Politics: subSections = Globals.GetLebanonSubSections(); break;
            case MarblesAndReports: subSections = Globals.GetMarblesAndReportsSubSections(); break;
            case Divers: subSections = Globals.GetDiversSections(); break;
        }

        SubSectionsAdapter adapter = new SubSectionsAdapter(getApplicationContext(), R.layout.right_menu_subsection_item, subSections);
        subSectionsListView.setAdapter(adapter);
        subSectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Looked up in the array current at click time, which matches the adapter set just
                // above.
                final Globals.Section sub = subSections[position];
                mSection = section;


                loadBanner();

                // Without a main page the menu still closes but nothing loads.
                if(mainFragment != null)
                {
                    mainFragment.loadSection(section, sub);
                }



                slidingMenu.toggle(true);
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Shows a short toast on each resume when Globals reports no connection.
        if(!Globals.isConnected(getApplicationContext()))
        {
            Toast.makeText(getApplicationContext(), "لم نستطيع الوصول إلى الانترنت، بعض الفقرات قد تكون غير متوفرة  ", Toast.LENGTH_SHORT).show();
        }

        // While Favorites is the current section it is reloaded on every resume.
        if(mSection == Globals.Section.Favorites)
        {
            if(mainFragment != null)
            {
                mainFragment.loadSection(Globals.Section.Favorites,null);
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves the activity only from the main section; elsewhere it returns to the main
        // section, and does nothing when mainFragment is still null.
        if(mSection == Globals.Section.LatestNews)
        {
            super.onBackPressed();
        }
        else
        {
            if(mainFragment != null)
            {
                mSection = Globals.Section.LatestNews;
                mainFragment.loadMainSection();
            }

        }

    }

    /**
     * Static nested fragment, so it holds no link to the activity and reaches the feeds through
     * the static manager; it hands completion back only through the IFinishLoading delegate.
     */
    public static class SplashScreenPlaceHolder extends Fragment
    {
        Date initialDate;
        View rootView;
        /**
         * Counts section messages for Featured or LatestNews; the splash is done when it reaches
         * 2.
         */
        int sectionCounter = 0;

        public static SplashScreenPlaceHolder newInstance()
        {
            return new SplashScreenPlaceHolder();
        }

        @Override
        public void onCreate(Bundle bundle)
        {
            super.onCreate(bundle);

            // Replaces the manager's UI handler; built on the main thread, so handleMessage runs
            // there. msg.arg1 carries a section number. Any two matching messages reach the count
            // of 2, two for the same section included, and clearing the delegate keeps later
            // messages from finishing again.
            manager.UIHandler = new Handler()
            {
                public void handleMessage(android.os.Message msg)
                {
                    // finish once both the featured and the latest news sections have arrived
                    int sectionId = msg.arg1;
                   if (sectionId == Globals.GetSectionNumber(Globals.Section.Featured) || sectionId == Globals.GetSectionNumber(Globals.Section.LatestNews))
                   {
                       sectionCounter++;
                   }

                    if(sectionCounter == 2)
                    {
                        // Stops the idle timer before it can show the slow-load toast.
                        idleTimeOut.setOperationFinished();
                        if(delegate != null)
                            delegate.onFinish();

                        delegate= null;
                    }
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_splash, container, false);

            return rootView;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState)
        {
            super.onActivityCreated(savedInstanceState);

            // Starts loading 20 milliseconds after the activity is created instead of inside this
            // callback.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    load();
                }
            },20);
        }

        /**
         * Starts two threads: one fetches the featured and then the latest-news articles one after
         * the other, the other runs IdleTimeOut. The toast handler is created here on the main
         * thread, so the timer thread's message shows the toast there.
         */
        void load()
        {

            final Handler toastHandler = new Handler()
            {
                @Override
                public void handleMessage(android.os.Message msg)
                {
                    // getActivity() returns null once the fragment is detached, and any exception
                    // from that is ignored so a late timeout shows nothing.
                    try
                    {
                        Toast toast = Toast.makeText(getActivity().getApplicationContext(), "التحميل يأخذ وقتاً أكثر مما كان متوقعاً، يرجى الإنتظار", Toast.LENGTH_LONG);
                        if(toast!= null)
                            toast.show();
                    }
                    catch (Exception e){}

                }
            };


            Thread mainFeedsThread = new Thread(new Runnable() {
                @Override
                public void run()
                {
                    manager.GetArticles(Globals.GetSectionNumber(Globals.Section.Featured), "", 0);
                    manager.GetArticles(Globals.GetSectionNumber(Globals.Section.LatestNews), "", 0);
                }
            });
            mainFeedsThread.start();
            idleTimeOut = new IdleTimeOut();
            idleTimeOut.setOnOperationDelayed(toastHandler);

            Thread thread = new Thread(idleTimeOut);
            thread.start();
        }
        IdleTimeOut idleTimeOut;

        /**
         * Wakes every 200 milliseconds and checks the tick count before adding to it, so it fires
         * on the 76th wake, about 15.2 seconds in, when the count reaches 75 and 75 times 200 is
         * 15000. It sends one message to the delegate and stops, unless setOperationFinished
         * stopped it first.
         */
        class IdleTimeOut implements Runnable
        {
            Handler delayedDelegate;
            int idleTimeOutTracker = 0;
            boolean cancelFlag = false;

            @Override
            public void run()
            {
                while (!cancelFlag)
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e){}
                    if (idleTimeOutTracker * 200 >= 15000)//15 seconds
                    {
                        // With no delegate set it goes on counting until cancelled.
                        if (delayedDelegate != null)
                        {
                            delayedDelegate.sendMessage(new android.os.Message());
                            cancelFlag = true;
                            return;
                        }
                    }
                    idleTimeOutTracker++;
                }
            }

            public void setOperationFinished()
            {
                cancelFlag = true;
            }

            public void setOnOperationDelayed(Handler delayedDelegate)
            {
                this.delayedDelegate = delayedDelegate;
            }
        }


        /**
         * Cleared after its single call from the UI handler.
         */
        IFinishLoading delegate;
        public void setOnFinishLoading(IFinishLoading delegate)
        {
            this.delegate = delegate;
        }

        public static interface IFinishLoading
        {
           void onFinish();
        }
    }


    /**
     * Posts the device id and push token as a device registration and returns true only when post
     * completes without an IOException, which post throws on any status but 200. Called from a
     * thread of its own started in onCreate.
     */
    public boolean register(String token)
    {
        String deviceId = android.provider.Settings.Secure.getString(this.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

        Map<String, String> registrationParams = new HashMap<String, String>();
        registrationParams.put("action", "RegisterDevice");
        registrationParams.put("platform", "android");
        registrationParams.put("deviceId", deviceId);
        registrationParams.put("token", token);


        try
        {
            post(Configuration.GCM_Register_URI, registrationParams);
            return true;
        }
        catch (IOException e)
        {

        }


        return false;


    }

    /**
     * Joins the params into key=value pairs separated by '&', in the HashMap's iteration order and
     * without encoding, then POSTs them as a form body. With two entries, action and platform, the
     * body is "action=RegisterDevice&platform=android" or the same pairs swapped. A malformed
     * endpoint becomes an IllegalArgumentException, and a status other than 200 an IOException.
     */
    private static void post(String endpoint, Map<String, String> params) throws IOException
    {
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

        while (iterator.hasNext())
        {
            Map.Entry<String, String> param = iterator.next();
            bodyBuilder.append(param.getKey()).append('=').append(param.getValue());

            // Adds the separator only when another entry follows, so the body never ends with '&'.
            if (iterator.hasNext()) bodyBuilder.append('&');
        }

        String body = bodyBuilder.toString();

        // Encoded with the platform default charset; the byte count, not the string length, sets
        // the fixed content length below.
        byte[] bytes = body.getBytes();
        URL url = null;

        try
        {
            url = new URL(endpoint);
        }
        catch (MalformedURLException e)
        {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        HttpURLConnection conn = null;

        try
        {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming needs the exact number of bytes written next, which is why
            // bytes.length is used.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();

            int status = conn.getResponseCode();

            if (status != 200)
            {
                throw new IOException("Post failed with error code " + status);
            }
        }
        finally
        {
            if (conn != null)
            {
                // Runs on success and on error so the connection is released either way.
                conn.disconnect();
            }
        }
    }

    void loadBanner()
    {

    }


}
