/*
 * Shows one news item's title, creation time and body, taking the item from its ContentPresenter
 * once the views are bound. Its back button is routed to the activity's back handling.
 */
package com.braririo.android.kiwigarden.settings.news;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.braririo.android.kiwigarden.R;
import com.braririo.lib.miboserviceclient.model.news.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class NewsContentFragment extends NewsContract.ContentView {

    public static final String TAG = NewsContentFragment.class.getSimpleName();

    @BindView(R.id.tv_news_content_title)
    TextView mTvTitle;
    @BindView(R.id.tv_news_content_date)
    TextView mTvDate;
    @BindView(R.id.tv_news_content_content)
    TextView mTvContent;

    public static NewsContentFragment newInstance() {
        return new NewsContentFragment();
    }

    @Override
    protected void onCreateViewInit(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        // The presenter is attached by startContentFragment; a fragment restored after recreation
        // has none, so its content is left unset.
        if (mPresenter != null) {
            setContent(mPresenter.getNews());
        }
    }

    /**
     * Needs the three text views bound first. The title and body come from the item's i18n part,
     * and the time comes from getTimeString.
     */
    public void setContent(News news) {
        mTvTitle.setText(news.getI18n().getTitle());
        mTvDate.setText(getTimeString(news.getCreatedAt()));
        mTvContent.setText(news.getI18n().getContent());
    }

    /**
     * Parses a timestamp in the pattern yyyy-MM-ddTHH:mmZ as GMT, then rebuilds it from a Calendar
     * in the device's default zone as yyyy-MM-dd HH:mm, so the shown hour is local time. Text that
     * cannot be parsed is logged and yields an empty string.
     */
    private String getTimeString(String data) {
        String dateStr;
        SimpleDateFormat iso8601Formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
        iso8601Formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            Calendar date = Calendar.getInstance();
            date.setTime(iso8601Formatter.parse(data));
            // Calendar.MONTH counts from zero, hence the added one: March comes back as 2 and
            // prints as 03.
            dateStr = String.format("%d-%02d-%02d %02d:%02d",
                    date.get(Calendar.YEAR),
                    date.get(Calendar.MONTH) + 1,
                    date.get(Calendar.DAY_OF_MONTH),
                    date.get(Calendar.HOUR_OF_DAY),
                    date.get(Calendar.MINUTE));
        } catch (ParseException e) {
            e.printStackTrace();
            dateStr = "";
        }
        return dateStr;
    }

    @OnClick(R.id.settings_news_back_btn)
    void onClickBackBtn() {
        getActivity().onBackPressed();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news_content;
    }

    @Override
    protected boolean requireToolbar() {
        return false;
    }

    @Override
    protected boolean requireBottombar() {
        return false;
    }

    @Override
    protected boolean shouldHideNavigationBar() {
        return false;
    }
}
