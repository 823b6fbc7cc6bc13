/*
 * Each public method fills a command from its arguments, wraps it in the matching request class
 * and hands it to send. send tags the request with its id, makes this handler the callback and
 * passes request.call() to the inherited call. The three rest callbacks then forward to the
 * subclass hooks onStateChanged, onComplete and onError, where the subclass tells requests apart
 * by id.
 */
package com.taltevo.android.vendor.modual.resourcereservation;

import android.app.Activity;

import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.vendor.modual.resourcereservation.rest.FindRentalSitesRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.GetSceneTypeRequest;
import com.taltevo.android.vendor.modual.resourcereservation.rest.ListUserOrganizationsRequest;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.organization.ListUserOrganizationsCommand;
import com.taltevo.rest.rentalv2.FindRentalSitesCommand;
import com.taltevo.rest.rentalv2.GetSceneTypeCommand;

import java.util.List;

/**
 * The resource reservation requests: scene type (id 115), the user's companies (id 114) and a page
 * of rental sites (id 17). The screen hears a request's DONE before its result, so what the result
 * shows (e.g. the empty scene) is the last word.
 */
public abstract class ResourceReserveHandler extends RequestHandler {
    /**
     * The subclass hooks compare these against request.getId(), so the three values must stay
     * distinct.
     */
    public static final int REQUEST_FIND_RENTAL_SITES = 17;
    public static final int REQUEST_SELECT_COMPANY = 114;
    public static final int REQUEST_SCENE_TYPE = 115;

    /**
     * This is the context used to build every request this handler sends.
     */
    private final Activity mActivity;

    public ResourceReserveHandler(Activity activity) {
        mActivity = activity;
    }

    /**
     * Unlike findRentalSites2, the organization here comes from the caller and not from
     * OrganizationHelper.
     */
    public void getSceneType(Long communityId, long organizationId, long appId, Long resourceTypeId, long userId) {
        GetSceneTypeCommand cmd = new GetSceneTypeCommand();
        cmd.setCommunityId(communityId);
        cmd.setOrganizationId(organizationId);
        cmd.setAppId(appId);
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setUserId(userId);
        send(new GetSceneTypeRequest(mActivity, cmd), REQUEST_SCENE_TYPE);
    }

    /**
     * Only the app id is sent. The answer arrives in onComplete on a request whose id is
     * REQUEST_SELECT_COMPANY.
     */
    public void selectCompany(long appId) {
        ListUserOrganizationsCommand cmd = new ListUserOrganizationsCommand();
        cmd.setAppId(appId);
        send(new ListUserOrganizationsRequest(mActivity, cmd), REQUEST_SELECT_COMPANY);
    }

    /** Sites of the chosen company (OrganizationHelper's current one); -1 people bounds mean no bound. */
    public void findRentalSites2(Long communityId, Long resourceTypeId, Byte rentalType, long startTime, long endTime,
                                 byte startHalfDayPeriod, byte endHalfDayPeriod, int peopleSpecLeast, int peopleSpecMost,
                                 List<Long> structures, long showTimeStart, long showTimeEnd, Long pageAnchor,
                                 String sceneType, Byte allowRent, int pageSize) {
        FindRentalSitesCommand cmd = new FindRentalSitesCommand();
        cmd.setCommunityId(communityId);
        // getCurrent is read twice, parsing the stored JSON each time. With no company saved, the
        // command carries a null organization id.
        cmd.setOrganizationId(OrganizationHelper.getCurrent() == null ? null : OrganizationHelper.getCurrent().getId());
        cmd.setResourceTypeId(resourceTypeId);
        cmd.setRentalType(rentalType);
        cmd.setStartTime(startTime);
        cmd.setEndTime(endTime);
        cmd.setStartHalfDayPeriod(startHalfDayPeriod);
        cmd.setEndHalfDayPeriod(endHalfDayPeriod);
        // Bounds come straight from PeopleSpec: UNDER_10 sends least -1 and most 10, while OVER_50
        // sends 50 and -1.
        cmd.setPeopleSpecLeast(peopleSpecLeast);
        cmd.setPeopleSpecMost(peopleSpecMost);
        cmd.setStructures(structures);
        cmd.setShowTimeStart(showTimeStart);
        cmd.setShowTimeEnd(showTimeEnd);
        cmd.setAnchor(pageAnchor);
        cmd.setSceneType(sceneType);
        cmd.setAllowRent(allowRent);
        cmd.setPageSize(pageSize);
        send(new FindRentalSitesRequest(mActivity, cmd), REQUEST_FIND_RENTAL_SITES);
    }

    /**
     * The id and callback must be set before request.call(). Without the callback the answer never
     * comes back here, and without the id the subclass can't tell which request it was.
     */
    private void send(RestRequestBase request, int id) {
        request.setId(id);
        request.setRestCallback(this);
        call(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // onComplete always runs after this DONE notice. The call reports success with true
        // whatever onComplete does.
        onStateChanged(request, RestRequestBase.RestState.DONE);
        onComplete(request, response);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        onStateChanged(request, RestRequestBase.RestState.DONE);
        // Unlike onRestComplete, the handled flag returned here comes from the subclass's onError.
        return onError(request, errorCode, errorMessage);
    }

    /**
     * Every state except DONE passes through, so DONE reaches onStateChanged only from
     * onRestComplete or onRestError.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // DONE was already reported before the result
        if (state != RestRequestBase.RestState.DONE) onStateChanged(request, state);
    }
}
