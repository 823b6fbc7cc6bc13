/*
 * Hosts the normal punch and the field punch fragments in one container and switches between them
 * by hiding one and showing the other, so each keeps its state while the other tab is open. On a
 * fresh start it creates both fragments, gives the launching intent's extras to the normal one and
 * adds both under fixed tags. After a recreation it finds them again by those tags instead. The
 * normal fragment reports a finished day through onPunchComplete, which stores the bundle as the
 * finish banner's tag. showTab then shows that banner only on the normal tab, and only once the
 * tag is set.
 */
package com.taltevo.android.oa.punch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.punch.fragment.PunchNormalFragment;
import com.taltevo.android.oa.punch.fragment.PunchOutFragment;
import com.taltevo.android.tools.StaticUtils;

/**
 * Attendance: the normal punch and the field punch as two tabs (shown and hidden, not replaced).
 * When the day is finished the normal tab says so.
 */
@Router(value = {"attendance/punch", "attendance/index"}, longParams = {"organizationId", "appId"})
public class PunchActivity extends BaseFragmentActivity implements PunchNormalFragment.OnPunchCompleteListener {

    private PunchNormalFragment mNormalFragment;
    private PunchOutFragment mOutFragment;
    private TextView mTvTabNormal;
    private TextView mTvTabOut;
    private TextView mTvFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        setTitle(mActionBarTitle == null ? "考勤打卡" : mActionBarTitle);
        mTvTabNormal = (TextView) findViewById(R.id.tv_tab_punch_normal);
        mTvTabOut = (TextView) findViewById(R.id.tv_tab_punch_out);
        mTvFinish = (TextView) findViewById(R.id.tv_punch_finish);
        mNormalFragment = (PunchNormalFragment) getSupportFragmentManager().findFragmentByTag("punch_normal");
        mOutFragment = (PunchOutFragment) getSupportFragmentManager().findFragmentByTag("punch_out");
        // Counts as restored only when the fragment manager found both tagged fragments.
        boolean restored = mNormalFragment != null && mOutFragment != null;
        if (!restored) {
            mNormalFragment = new PunchNormalFragment();
            mNormalFragment.setArguments(getIntent().getExtras());
        }
        // Set on every create, restored or not, because a recreated fragment is a new instance and
        // does not carry the listener this activity set on the old one.
        mNormalFragment.setOnPunchCompleteListener(this);
        // the rules page of the organization, on the platform's server
        mNormalFragment.updateRuleUI(StaticUtils.getUrl("/mobile/static/oa_punch/rule.html?organizationId="
                + getIntent().getLongExtra("organizationId", WorkbenchHelper.getOrgId())));
        if (!restored) {
            mOutFragment = new PunchOutFragment();
            // commitNow attaches both fragments before showTab(true) runs its own transaction at
            // the end of onCreate; the field fragment is hidden at once so only the normal one
            // appears first.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_punch_fragments, mNormalFragment, "punch_normal")
                    .add(R.id.frame_punch_fragments, mOutFragment, "punch_out")
                    .hide(mOutFragment)
                    .commitNow();
        }
        mTvTabNormal.setOnClickListener(v -> showTab(true));
        mTvTabOut.setOnClickListener(v -> showTab(false));
        // Always opens on the normal tab, even after a restore.
        showTab(true);
    }

    // Hides one fragment, shows the other and marks the matching tab label as selected, in a
    // single immediate transaction.
    private void showTab(boolean normal) {
        Fragment show = normal ? mNormalFragment : mOutFragment;
        Fragment hide = normal ? mOutFragment : mNormalFragment;
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commitNow();
        mTvTabNormal.setSelected(normal);
        mTvTabOut.setSelected(!normal);
        // Example: the day finishes while the field tab is open, so the tag is set but the banner
        // stays hidden; switching back to the normal tab shows it here.
        mTvFinish.setVisibility(normal && mTvFinish.getTag() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPunchComplete(Bundle bundle) {
        // The tag doubles as the day-finished flag that showTab reads. Visibility follows whether
        // the normal fragment is hidden right now.
        mTvFinish.setTag(bundle);
        mTvFinish.setVisibility(mNormalFragment.isHidden() ? View.GONE : View.VISIBLE);
    }
}
