package com.bellebex.bellebex.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bellebex.bellebex.R;
import com.bellebex.bellebex.ServerCallbackRequest;
import com.bellebex.bellebex.common.AppSettings;
import com.bellebex.bellebex.common.CompletionListener;
import com.bellebex.bellebex.common.ResultListener;
import com.bellebex.bellebex.common.TypefaceApplier;
import com.bellebex.bellebex.common.UiHelper;

public class News extends Activity implements CompletionListener, ResultListener {

    /**
     * The vertical column inside scrollView: onCreate seeds it with the poster and buildNewsGrid
     * appends to it. It lives in a field so the built grid survives the content-view swaps made by
     * showNews.
     */
    LinearLayout contentLayout;
    ScrollView scrollView;
    /**
     * The activity itself, for use inside anonymous Runnables and the request thread, where `this`
     * means the inner object.
     */
    News activity = this;
    ProgressDialog progressDialog;
    /**
     * Holds the latest split of the server content; each buildNewsGrid call replaces it.
     */
    String[] segments;

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void loadNewsBody(View rootView, String newsUrl) {
        WebView newsBody = (WebView) rootView.findViewById(R.id.newsbody);
        WebSettings newsBodySettings = newsBody.getSettings();
        // JavaScript and DOM storage are on while file access is off. The wide viewport plus
        // overview mode fit the page to the screen width, and setInitialScale(90) starts at 90
        // percent.
        newsBodySettings.setJavaScriptEnabled(true);
        newsBodySettings.setAllowFileAccess(false);
        newsBodySettings.setSupportZoom(true );
        newsBodySettings.setBuiltInZoomControls(true);
        newsBodySettings.setDefaultTextEncodingName("utf-8");
        newsBodySettings.setLoadWithOverviewMode(true);
        newsBodySettings.setUseWideViewPort(true);
        newsBodySettings.setDomStorageEnabled(true);

        newsBody.setPadding(0, 0, 0, 0);

        newsBody.setInitialScale(90);

        // Links that fail isWebUrl are consumed by returning true, so the WebView does not
        // navigate to them. Web links are loaded into this same view.
        newsBody.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!isWebUrl(url)) {
                    return true;
                }
                view.loadUrl(url);
                return false;
            }
        });
        // A null or non-web newsUrl leaves the WebView empty.
        if (isWebUrl(newsUrl)) {
            newsBody.loadUrl(newsUrl);
        }
    }

    public void buildNewsGrid(final String content) {
        // View changes must happen on the UI thread, so the whole build is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout spaceTopLayout = new LinearLayout(activity);
                LinearLayout.LayoutParams spaceTopParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                // The top spacer gets a 50-pixel top margin before the first row of images.
                spaceTopParams.setMargins(0, 50, 0, 0);
                spaceTopLayout.setLayoutParams(spaceTopParams);
                contentLayout.addView(spaceTopLayout);

                // One params object is shared by every grid image. Weight 0.5 gives each image of
                // a pair half the row's width.
                LinearLayout.LayoutParams imgParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                imgParams.gravity = Gravity.CENTER_HORIZONTAL;
                imgParams.weight = 0.5f;

                // Each entry holds a link and an image URL; entries are shown two per row
                segments = content.split("\u03B1");
                for(int i=0; i<segments.length; i++) {
                    LinearLayout line = new LinearLayout(activity);
                    line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    line.setOrientation(LinearLayout.HORIZONTAL);

                    ImageView imgItem = new ImageView(activity);
                    imgItem.setTag(segments[i].split("\u03B2")[0]);
                    imgItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showNews(view.getTag().toString());
                        }
                    });
                    imgItem.setScaleType(ImageView.ScaleType.FIT_START);
                    imgItem.setAdjustViewBounds(true);
                    Picasso.with(imgItem.getContext())
                            .load(segments[i].split("\u03B2")[1])
                            .into(imgItem);
                    imgItem.setLayoutParams(imgParams);
                    line.addView(imgItem);

                    // i advances here and again in the loop header, so each row takes two entries.
                    // For example, 5 entries give rows (0,1), (2,3) and (4), and the last row
                    // holds one image.
                    i++;
                    if(i < segments.length) {
                        ImageView partnerImgItem = new ImageView(activity);
                        partnerImgItem.setTag(segments[i].split("\u03B2")[0]);
                        partnerImgItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showNews(view.getTag().toString());
                            }
                        });
                        partnerImgItem.setScaleType(ImageView.ScaleType.FIT_START);
                        partnerImgItem.setAdjustViewBounds(true);
                        Picasso.with(partnerImgItem.getContext())
                                .load(segments[i].split("\u03B2")[1])
                                .into(partnerImgItem);
                        partnerImgItem.setLayoutParams(imgParams);
                        line.addView(partnerImgItem);
                    }
                    contentLayout.addView(line);
                }

                // Reuses spaceTopParams, so the bottom spacer also gets the 50-pixel top margin.
                LinearLayout spaceBottomLayout = new LinearLayout(activity);
                spaceBottomLayout.setLayoutParams(spaceTopParams);
                contentLayout.addView(spaceBottomLayout);

                LinearLayout creditsLayout = new LinearLayout(activity);
                creditsLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                creditsLayout.setOrientation(LinearLayout.HORIZONTAL);
                creditsLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView creditsText = new TextView(activity);
                creditsText.setTextColor(Color.parseColor("#b6b3b3"));
                creditsText.setText(R.string.credits);
                creditsLayout.addView(creditsText);
                contentLayout.addView(creditsLayout);

                LinearLayout copyrightLayout = new LinearLayout(activity);
                copyrightLayout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));
                copyrightLayout.setOrientation(LinearLayout.HORIZONTAL);
                copyrightLayout.setGravity(Gravity.CENTER_HORIZONTAL);

                TextView copyrightText = new TextView(activity);
                copyrightText.setTextColor(Color.parseColor("#b6b3b3"));
                copyrightText.setText(R.string.copyright);
                copyrightLayout.addView(copyrightText);
                contentLayout.addView(copyrightLayout);
            }
        });
    }

    @Override
    public void onResult(String key, final String content) {
        // A blank reply (no connection) or a server message is shown, not laid out as news.
        if (UiHelper.handleServerMessage(this, content)) return;
        buildNewsGrid(content);
    }

    /**
     * True while the grid is on screen. False after showNews or showDunyan has replaced the
     * content view.
     */
    public boolean isScrollViewShown() {
        return (scrollView.isShown());
    }

    @Override
    public void onComplete() {
        finish();
    }

    public void exitApp(View view) {
        UiHelper.exitApp();
    }

    public void homePressed(View view) {
        UiHelper.openHome(this);
    }

    @Override
    public void onBackPressed() {
        // From the grid, back leaves the activity. From a news page, back puts the grid's
        // scrollView back, with its already built rows and no new request.
        if (isScrollViewShown()) {
            super.onBackPressed();
            finish();
        } else {
            setContentView(scrollView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiHelper.activeActivities.add(this);
        UiHelper.disablePermanentMenuKey(this);

        scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundResource(R.drawable.poster);

        ImageView image = new ImageView(this);
        // Height 0 plus weight 0.25 sizes the poster by its share of the vertical column rather
        // than by its drawable.
        image.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        image.setImageResource(R.drawable.poster);
        LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) image.getLayoutParams();
        imgParams.gravity = Gravity.CENTER_HORIZONTAL;
        imgParams.weight = 0.25f;
        image.setLayoutParams(imgParams);
        contentLayout.addView(image);

        scrollView.addView(contentLayout);
        setContentView(scrollView);

        // Runs after setContentView, so the decor view already contains the scroll column.
        TypefaceApplier.applyTypefaceRecursively((ViewGroup) getWindow().getDecorView(), AppSettings.getTypeface());

        // The dialog is shown before the request thread starts, and that thread dismisses it once
        // the request constructor returns.
        progressDialog = UiHelper.showProgress(activity,
                "\u0622\u067e\u06a9\u06cc \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u067e\u0631 \u0639\u0645\u0644 \u06c1\u0648 \u0631\u06c1\u0627 \u06c1\u06d2 \u06d4 \u06d4 \u06d4",
                "", false);

        // The request runs on its own thread to keep network work off the UI thread. Dismissing
        // the dialog from here relies on ProgressDialog.dismiss posting to the dialog's own
        // thread.
        Thread requestThread = new Thread() {
            @Override
            public void run() {
                new ServerCallbackRequest(activity, "73A", "N\u03b1N\u03b1N", "N");

                progressDialog.dismiss();
            }
        };
        requestThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UiHelper.inflateMainMenu(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        UiHelper.onMainMenuItemSelected(this, item);
        // Lets UiHelper handle the menu item, then returns the default Activity result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a fixed news site in the same WebView layout that showNews uses.
     */
    public void showDunyan(View view) {
        setContentView(R.layout.news_view);
        loadNewsBody(findViewById(R.id.newsview), "http://m.dunya.com.pk/");
    }

    /**
     * newsUrl is the link read from a grid image's tag.
     */
    public void showNews(String newsUrl) {
        // Replaces the grid with news_view. The grid stays inside scrollView for onBackPressed to
        // restore.
        setContentView(R.layout.news_view);
        loadNewsBody(findViewById(R.id.newsview), newsUrl);
    }
}
