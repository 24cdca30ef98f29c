/*
 * Shows a tabbed question list: a ViewPager whose pages and titles come from the qa_tab_names
 * string array, with an Indicator linked to the pager. initData relies on findViews having already
 * bound the pager and indicator. The title bar's left button closes the screen, and its right
 * button opens GF_QuestionAddActivity.
 */
package com.belnoria.xiaozhuge.ui.act.function;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnoria.xiaozhuge.R;
import com.belnoria.xiaozhuge.ui.act.BaseOrientationActivity;
import com.belnoria.xiaozhuge.ui.fgm.child.function.qa.GF_QuestionAnswerAllFragment;
import com.belnoria.xiaozhuge.ui.fgm.child.function.qa.GF_QuestionAnswerEndFragment;
import com.belnoria.xiaozhuge.ui.fgm.child.function.qa.GF_QuestionAnswerIngFragment;

import me.zhouzhuo810.magpiex.ui.widget.Indicator;
import me.zhouzhuo810.magpiex.ui.widget.MarkView;
import me.zhouzhuo810.magpiex.ui.widget.TitleBar;

@Deprecated
public class GF_QuestionAnswerActivity extends BaseOrientationActivity {

    private TitleBar titleBar;
    private Indicator indicator;
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.gf_activity_question_answer;
    }

    @Override
    public void initData() {
        // The tab count is the array length, so the array alone decides how many pages exist. With
        // five names, pages 3 and 4 fall to the default branch.
        final String[] tabNames = getResources().getStringArray(R.array.qa_tab_names);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 0, 1 and 2 map to the all, in-progress and ended fragments. Each
                // fragment receives its own tab name as the argument.
                switch (position) {
                    case 0: {
                        return GF_QuestionAnswerAllFragment.newInstance(tabNames[position]);
                    }
                    case 1: {
                        return GF_QuestionAnswerIngFragment.newInstance(tabNames[position]);
                    }
                    case 2: {
                        return GF_QuestionAnswerEndFragment.newInstance(tabNames[position]);
                    }
                    // Any position past 2 gets another all-questions fragment, titled with that
                    // position's array entry.
                    default: {
                        return GF_QuestionAnswerAllFragment.newInstance(tabNames[position]);
                    }
                }
            }

            @Override
            public int getCount() {
                return tabNames.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabNames[position];
            }
        });

        // The adapter is set first so the indicator can read page titles and count when it
        // attaches. The first tab is then selected.
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(0, false);
    }

    @Override
    public void initEvent() {
        titleBar.setOnTitleClickListener(new TitleBar.OnTitleClickListener() {
            @Override
            public void onLeftClick(ImageView tvLeft, MarkView tvLeftMark, TextView tvLeftText) {
                closeAct();
            }

            @Override
            public void onTitleClick(TextView tvTitle) {

            }

            // The right title button starts the question form screen.
            @Override
            public void onRightClick(ImageView tvRight1, MarkView tvRight1Mark, TextView tvRight1Text) {
                Intent intent = new Intent(GF_QuestionAnswerActivity.this,GF_QuestionAddActivity.class);
                startActWithIntent(intent);
            }
        });
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        findViews();
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        indicator = (Indicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }
}
