/*
 * Checks the notice cache round trip for one signed-in user. Notices inserted under organization
 * 100 come back newest first, cannot be seen under organization 200, and are removed again by the
 * delete calls. The current user and organization are global state read by each cache call, so the
 * order of setOrgId calls decides which rows a query sees.
 */
package com.taltevo.android.oa.enterprisenotice.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.UserCacheSupport;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.notice.EnterpriseNoticeDTO;
import com.taltevo.rest.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnterpriseNoticeCacheUtilTest {

    @Test
    public void saveAndReadBackForTheUserAndOrganization() {
        Context context = TaltevoApp.getContext();
        signIn(context, 7L);
        WorkbenchHelper.setOrgId(100L);
        EnterpriseNoticeDTO older = notice(1, "放假通知", 1551700000000L);
        EnterpriseNoticeDTO newer = notice(2, "消防演练", 1551800000000L);

        // Insert returns the number of rows written, here both notices.
        assertEquals(2, EnterpriseNoticeCacheUtil.insertEnterpriseNoticeList(Arrays.asList(older, newer)));
        List<EnterpriseNoticeDTO> page = EnterpriseNoticeCacheUtil.queryEnterpriseNoticeList(0, 10);
        assertEquals(2, page.size());
        assertEquals("消防演练", page.get(0).getTitle()); // newest first
        assertEquals(1551800000000L, page.get(0).getCreateTime().getTime());
        // The first argument acts as an offset: with two rows cached, starting at 1 leaves one.
        assertEquals(1, EnterpriseNoticeCacheUtil.queryEnterpriseNoticeList(1, 10).size());

        assertEquals(1, EnterpriseNoticeCacheUtil.insertEnterpriseNoticeDetail(newer));
        assertEquals("消防演练", EnterpriseNoticeCacheUtil.queryEnterpriseNoticeDetail(2).getTitle());

        // another organization sees none of it
        WorkbenchHelper.setOrgId(200L);
        assertEquals(0, EnterpriseNoticeCacheUtil.queryEnterpriseNoticeList(0, 10).size());
        assertNull(EnterpriseNoticeCacheUtil.queryEnterpriseNoticeDetail(2));

        WorkbenchHelper.setOrgId(100L);
        // Back under organization 100, deleting the list removes both rows. The separately stored
        // detail row needs its own delete.
        assertEquals(2, EnterpriseNoticeCacheUtil.deleteEnterpriseNoticeList());
        assertEquals(1, EnterpriseNoticeCacheUtil.deleteEnterpriseNoticeDetail(2));
        assertNull(EnterpriseNoticeCacheUtil.queryEnterpriseNoticeDetail(2));
    }

    private static void signIn(Context context, long uid) {
        UserInfo user = new UserInfo();
        user.setId(uid);
        UserCacheSupport.update(context, user);
    }

    private static EnterpriseNoticeDTO notice(long id, String title, long createTime) {
        // Building the notice through JSON makes createTime use GsonHelper's own Timestamp form.
        // The title is spliced in unescaped, so it must not contain a quote or backslash.
        return GsonHelper.fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"createTime\":"
                + GsonHelper.toJson(new Timestamp(createTime)) + "}", EnterpriseNoticeDTO.class);
    }
}
