/*
 * Shows a static bilingual "about" page inside a WebView, under a top bar sized from the screen.
 * onCreate first measures the display in pixels and stores the sizes in fields. doTopMenu then
 * scales the bar, logo and back button by those sizes. loadContent last renders the HTML held in
 * the html field at the user's stored font size. The activity slides up on entry and slides down
 * when closed through the back key or the bar's button.
 */
package aen.whitebeard.me.aen;

import aen.whitebeard.me.aen.Config.Configuration;
import aen.whitebeard.me.aen.Config.Globals;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutUsActivity extends Activity{

    /**
     * Display size in pixels, set once in onCreate. Every size in doTopMenu is a percentage of
     * these, so they must be set before that method runs.
     */
    int screenWidth, screenHeight;
    RelativeLayout topMenuLayout;
    WebView contentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_slide_up, R.anim.no_change);
        setContentView(R.layout.activity_about_us);



        // Measuring comes before doTopMenu; with both fields still zero, the bar, logo and button
        // would all get zero size.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        doTopMenu();


        // The WebView is looked up before loadContent, which uses the field directly and would
        // throw on null.
        contentWebView = (WebView) findViewById(R.id.contentWebView);

        loadContent();

    }


    void  doTopMenu(){

        // Integer percentages truncate, e.g. on a 1080x1920 screen the bar is 1080 wide and
        // 1920*10/100 = 192 tall. A fresh params object replaces any rules or margins the layout
        // XML gave this view.
        RelativeLayout.LayoutParams topMenuLayoutLayoutParams = new RelativeLayout.LayoutParams(screenWidth,screenHeight*10/100);
        topMenuLayoutLayoutParams.topMargin = 0;
        topMenuLayout = (RelativeLayout) findViewById(R.id.topMenuLayout);
        topMenuLayout.setGravity(Gravity.CENTER_VERTICAL);
        topMenuLayout.setLayoutParams(topMenuLayoutLayoutParams);


        ImageView AENLogo = (ImageView) findViewById(R.id.AENLogoImageView);
        // The XML params are reused and only width changes, so positioning rules from the layout
        // stay. The cast requires the logo's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams AENLogoLayoutParams = (RelativeLayout.LayoutParams) AENLogo.getLayoutParams();
        // With a 1080-pixel width the logo becomes 1080*70/100 = 756 pixels wide.
        AENLogoLayoutParams.width = screenWidth*70/100;
        AENLogo.setLayoutParams(AENLogoLayoutParams);
        AENLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        Button leftMenuImageButton  = (Button) findViewById(R.id.leftMenuImageButton);
        RelativeLayout.LayoutParams leftMenuImageButtonLayoutParams  = (RelativeLayout.LayoutParams) leftMenuImageButton.getLayoutParams();
        // Left margin 1080*3/100 = 32.4, truncated to 32 on a 1080-wide screen.
        leftMenuImageButtonLayoutParams.leftMargin = screenWidth*3/100;
        // The square button is half the bar height, not a share of the width: 192*50/100 = 96
        // pixels on a 1920-tall screen.
        leftMenuImageButtonLayoutParams.height = ((screenHeight*10/100)*50)/100;
        leftMenuImageButtonLayoutParams.width = ((screenHeight*10/100)*50)/100;
        leftMenuImageButton.setLayoutParams(leftMenuImageButtonLayoutParams);
        leftMenuImageButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Goes through onBackPressed so this button and the hardware back key close the
                // page with the same animation.
                onBackPressed();
            }
        });


    }

    void loadContent(){
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setAppCacheEnabled(true);
        contentWebView.getSettings().setSaveFormData(true);

        // The stored "textSize" preference must parse as an integer. When it is absent, the
        // default font size is used. The value sets the WebView's default font size, but inline
        // font-size styles in the HTML still override it.
        int textSize = Integer.valueOf(Globals.ReadSharedPreferences(getApplicationContext(), "textSize", String.valueOf(Configuration.DEFAULT_FONT_SIZE)));
        // Applied before loading so the first render already uses the chosen size.
        contentWebView.getSettings().setDefaultFontSize(textSize);

        // The charset is declared in the MIME type as well as the encoding argument so the Arabic
        // text decodes as UTF-8. Loaded as a page rather than a data URL, so the '#' of its colours
        // is no URL fragment.
        contentWebView.loadDataWithBaseURL(null, html,  "text/html; charset=UTF-8", "UTF-8", null);
        // Asks the view to refresh its drawable state after the content is handed over.
        contentWebView.refreshDrawableState();
    }

    /**
     * Initialised at construction, before onCreate runs, so loadContent always finds it set. The
     * first block is right-to-left Arabic and the second left-to-right English. Inner spans marked
     * direction:ltr keep the phone number and e-mail address in reading order inside the
     * right-to-left text. Colours and font sizes are set inline, so the default font size does not
     * change them.
     */
    String html = "<div style=\"direction:rtl;width:100%\">\n" +
            "<p style=\"color:#c21b1b;font-weight:bold; font-size:20px\">من نحن؟</p>\n" +
            "<p style=\"margin:10px 0;font-size:15px \">\n" +
            "    <span style=\"font-weight:bold\">Meridian Ledger Media</span>\n" +
            "    <span>هي مساحة إعلامية عصرية وفريدة في شكلها ومضمونها. تستهدف الإقتصاد ومتفرعاته من لبنان الى العالم، بانسيابية تقنية سهلة ومتوافرة مجانا Free Download عبر الهواتف الذكية Android & Apple. </span>\n" +
            "    <br/><br/>\n" +
            "    <span style=\"font-weight: bold\">في الهدف</span>\n" +
            "    <span>، نسعى إلى مواكبة تطور أداء الاقتصاد عبر معالجة ملفاته الساخنة، ونستعرض آراء الخبراء، ونواكب النشاطات والتحركات، إضافة إلى سلة خدمات مواكبة، لتحوّل التطبيق الذكي الاول في لبنان والمنطقة، إلى مرجع إخباري وتحليلي يترجم تراكم خبرة في الإعلام السياسي والإقتصادي امتدت لنحو ثلاثة عقود.</span>\n" +
            "    <br/><br/>\n" +
            "    <span style=\"font-weight: bold\">في المضمون</span>\n" +
            "    <span>، نجهد لتمايز في إيصال المعلومة الإقتصادية في قالب يتماشى وعصر التكنولوجيا الحديثة، علّنا نقف جانب \"المتتبعين\" Followers لنعبّر عن همومهم ونحاكي هواجسهم الإقتصادية والإجتماعية والمعيشية، فنعمل لتتبع الخبر وتقديم المفيد في خلفيته.</span>\n" +
            "    <br/><br/>\n" +
            "    <span style=\"font-weight:bold\">Meridian Ledger Media</span>\n" +
            "    <span>، صوت جديد في الاعلام الاقتصادي، على أمل أن نحدث علامة فارقة.</span>\n" +
            "    <br/><br/>\n" +
            "</p>\n" +
            "    <div style=\"margin:15px 0\">\n" +
            "    <p style=\"font-weight:bold\">سلمى ناصر الخوري</p>\n" +
            "    <p style=\"font-weight:bold\">رئيسة التحرير</p>\n" +
            "  <p style=\"font-weight:bold\">للتواصل هاتف: <a href=\"tel:+9614555010\"> <span style=\"direction:ltr; !important\">555010/1 -4 961+</span></a></p>" +
            "    <p style=\"font-weight:bold\">بريد الكتروني: <a href=\"mailto:info@ledgerpress.example\"><span style=\"direction:ltr;\">info@ledgerpress.example</span></a></p>\n" +
            "    <div style=\"clear:both\"></div>\n" +
            "   </div>\n" +
            "</div>\n" +
            "    <div style=\"direction:ltr;margin-top:15px\">\n" +
            "        <p style=\"color:#c21b1b;font-weight:bold; font-size:20px\">Who We Are </p>\n" +
            "        <p style=\"margin:10px 0;font-size:15px \">\n" +
            "            <span style=\"font-weight:bold\">Meridian Ledger Media</span>\n" +
            "            <span>is a unique, modern media platform, which targets the economic sector and its various branches in Lebanon and around the world. It is a simple, free-of-charge application, which can be downloaded on smartphones (Android & Apple). </span>\n" +
            "            <br/><br/>\n" +
            "            <span style=\"font-weight: bold\">Our aim </span>\n" +
            "            <span>is to keep you abreast of the latest developments in economic performance by highlighting the hottest issues, interviewing experts, and covering the various activities and events in this sector. In parallel, and based on our thirty years of experience in the fields of politics and economics, we offer a package of services, which makes this smart application the first-of-its-kind in Lebanon and the region.</span>\n" +
            "            <br/><br/>\n" +
            "            <span style=\"font-weight: bold\">At the content level</span>\n" +
            "            <span>, we strive to excel in presenting economic news in a modern setting compatible with top-notch technologies so that our “followers” can express their economic, social, and daily life concerns.   </span>\n" +
            "            <br/><br/>\n" +
            "            <span style=\"font-weight:bold\">Meridian Ledger Media</span>\n" +
            "            <span>is a new voice in the economic world of media through which we hope to make a real difference!</span>\n" +
            "            <br/><br/>\n" +
            "        </p>\n" +
            "        <div style=\"margin:15px 0\">\n" +
            "            <p style=\"font-weight:bold\">Salma Nasser Khoury </p>\n" +
            "            <p style=\"font-weight:bold\">Editor-in-chief </p>\n" +
            "            <p style=\"font-weight:bold\">Tel: <a href=\"tel:+9614555010\"> <span style=\"direction:ltr:\">+961 4- 555010/1 </span></a></p>\n" +
            "            <p style=\"font-weight:bold\">E-mail: <a href=\"mailto:info@ledgerpress.example\"> <span style=\"direction:ltr:\">info@ledgerpress.example</span></a></p>\n" +
            "\n" +
            "        </div>\n" +
            "\n" +
            "</div>\n";

    /**
     * Only hands off to the superclass; no state is set up or released here.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Likewise only defers to the superclass.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Both the back key and the top bar's button end up here.
     */
    @Override
    public void onBackPressed(){

        finish();
        // Called right after finish so the closing uses this pair: nothing changes on the screen
        // underneath while this one slides down, the reverse of the slide-up set in onCreate.
        overridePendingTransition(R.anim.no_change, R.anim.activity_slide_down);

    }

}
