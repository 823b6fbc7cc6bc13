/*
 * Sends the parking screens' server requests. Each public method packs its arguments into a
 * command, either a name/value map from cmd() or a typed command object, and passes it to send().
 * send() wraps the command in a ParkRequest tied to the host activity, stamps the numeric id that
 * the subclass's callbacks use to tell replies apart, makes this handler the rest callback and
 * hands the built call to RequestHandler.call(). Calls that need the current company read it
 * through orgId(), and listParkingLots reads the community through CommunityHelper.
 */
package com.taltevo.android.vendor.modual.park;

import android.app.Activity;
import android.content.Context;

import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.vendor.modual.park.model.UploadAttachment;
import com.taltevo.android.vendor.modual.park.util.OrganizationHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.ListUserFamilyByCommunityIdRestResponse;
import com.taltevo.rest.organization.ListOrganizationAddressesRestResponse;
import com.taltevo.rest.organization.ListOrganizationContactsRestResponse;
import com.taltevo.rest.organization.ListUserOrganizationsRestResponse;
import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.rest.parking.CreateParkingRechargeOrderRestResponse;
import com.taltevo.rest.parking.GetCarLocationRestResponse;
import com.taltevo.rest.parking.GetExpiredRechargeInfoRestResponse;
import com.taltevo.rest.parking.GetFreeSpaceNumRestResponse;
import com.taltevo.rest.parking.GetParkingCarLockInfoCommand;
import com.taltevo.rest.parking.GetParkingCarLockInfoRestResponse;
import com.taltevo.rest.parking.GetParkingCarNumsRestResponse;
import com.taltevo.rest.parking.GetParkingCardsCommand;
import com.taltevo.rest.parking.GetParkingCardsRestResponse;
import com.taltevo.rest.parking.GetParkingRequestCardConfigRestResponse;
import com.taltevo.rest.parking.ListParkingCarVerificationsRestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestTypesRestResponse;
import com.taltevo.rest.parking.ListParkingCardRequestsCommand;
import com.taltevo.rest.parking.ListParkingCardRequestsRestResponse;
import com.taltevo.rest.parking.ListParkingInvoiceTypesRestResponse;
import com.taltevo.rest.parking.ListParkingLotsRestResponse;
import com.taltevo.rest.parking.RequestCarVerificationRestResponse;
import com.taltevo.rest.parking.RequestParkingCardRestResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The park screens' server calls. Each request carries its id (the screens' callbacks tell them
 * apart by it) and this handler as its callback, and is handed to the screen through call().
 */
public abstract class ParkHandler extends RequestHandler {
    /**
     * The activity used as the context of every request; the handler holds it strongly for as long
     * as the handler lives.
     */
    private final Activity mHost;

    public ParkHandler(Activity activity) {
        mHost = activity;
    }

    /**
     * One request class serves every endpoint: the path and the response class replies are parsed
     * into come in as arguments, with no subclass per call.
     */
    private static class ParkRequest extends RestRequestBase {
        ParkRequest(Context context, String api, Object command, Class<? extends RestResponseBase> clazz) {
            super(context, command);
            setApi(api);
            setResponseClazz(clazz);
        }
    }

    private void send(int id, String api, Object command, Class<? extends RestResponseBase> clazz) {
        // Every endpoint goes through here, so each reply reaches this handler's callback tagged
        // with its id. The ids in this class are all different, for example 999 for the lot list
        // and 2000 for a card request, so a subclass can switch on them.
        ParkRequest request = new ParkRequest(mHost, api, command, clazz);
        request.setId(id);
        request.setRestCallback(this);
        call(request.call());
    }

    /** A command from name/value pairs; null values are left out. */
    private static Map<String, Object> cmd(Object... pairs) {
        // A HashMap, so the names have no set order in the command.
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate name and value, so cmd("parkingLotId", 5L, "plateNumber", null)
        // gives {parkingLotId=5}. An odd count throws ArrayIndexOutOfBoundsException, a name that
        // isn't a String throws ClassCastException, and a repeated name keeps the later value.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * The current company's id from OrganizationHelper, or null when no company is current.
     * Through cmd() that null leaves organizationId out of the request instead of sending null.
     */
    private static Long orgId() {
        OrganizationDTO org = OrganizationHelper.getCurrent();
        return org == null ? null : org.getId();
    }

    public void listParkingLots() {
        // ownerId is the current community's id; organizationId is left out when no company is
        // current.
        send(999, "/evh/parking/listParkingLots", cmd("ownerId", CommunityHelper.getCommunityId(), "organizationId", orgId()), ListParkingLotsRestResponse.class);
    }

    public void selectCompany(long appId) {
        // appId is a primitive long, so it is always sent, even as 0.
        send(2031, "/evh/org/listUserOrganizations", cmd("appId", appId), ListUserOrganizationsRestResponse.class);
    }

    public void listParkingCardRequestTypes(Long lotId) {
        send(1013, "/evh/parking/listParkingCardRequestTypes", cmd("parkingLotId", lotId), ListParkingCardRequestTypesRestResponse.class);
    }

    public void getParkingRequestCardConfig(Long lotId, Long organizationId, Long communityId) {
        send(2001, "/evh/parking/getRequestParkingCardConfig", cmd("parkingLotId", lotId, "organizationId", organizationId, "communityId", communityId), GetParkingRequestCardConfigRestResponse.class);
    }

    public void getParkingCarNums(Long lotId) {
        send(1009, "/evh/parking/getParkingCarNums", cmd("parkingLotId", lotId), GetParkingCarNumsRestResponse.class);
    }

    public void getFreeSpaceNum(Long lotId) {
        send(1010, "/evh/parking/getFreeSpaceNum", cmd("parkingLotId", lotId), GetFreeSpaceNumRestResponse.class);
    }

    public void listParkingCarVerifications(Long lotId, Long pageAnchor, int pageSize) {
        // A null pageAnchor is left out; pageSize is an int, so it is always sent.
        send(2010, "/evh/parking/listParkingCarVerifications", cmd("parkingLotId", lotId, "pageAnchor", pageAnchor, "pageSize", pageSize), ListParkingCarVerificationsRestResponse.class);
    }

    public void getCarLocation(Long lotId, String plateNumber) {
        send(1011, "/evh/parking/getCarLocation", cmd("parkingLotId", lotId, "plateNumber", plateNumber), GetCarLocationRestResponse.class);
    }

    public void listOrganizationContact() {
        // With no company current, the command is an empty map.
        send(2003, "/evh/org/listOrganizationContacts", cmd("organizationId", orgId()), ListOrganizationContactsRestResponse.class);
    }

    public void getParkingCarLockInfo(String plateNumber, Long lotId) {
        // This call sends a typed command object, not a map, so a null lot id or plate stays a
        // null field on the object instead of being dropped by cmd().
        GetParkingCarLockInfoCommand command = new GetParkingCarLockInfoCommand();
        command.setParkingLotId(lotId);
        command.setPlateNumber(plateNumber);
        send(9998, "/evh/parking/getParkingCarLockInfo", command, GetParkingCarLockInfoRestResponse.class);
    }

    public void requestCarVerification(Long lotId, String plateNumber, String ownerName, String ownerPhone, byte requestType) {
        // requestType is a primitive byte and is always sent; the owner's name and phone are left
        // out when null.
        send(2011, "/evh/parking/requestCarVerification", cmd("parkingLotId", lotId, "plateNumber", plateNumber, "plateOwnerName", ownerName,
                "plateOwnerPhone", ownerPhone, "requestType", requestType), RequestCarVerificationRestResponse.class);
    }

    public void listParkingInvoiceTypes(Long lotId) {
        send(1014, "/evh/parking/listParkingInvoiceTypes", cmd("parkingLotId", lotId), ListParkingInvoiceTypesRestResponse.class);
    }

    public void selectFamilyAddresses(Long communityId) {
        send(2035, "/evh/family/listUserFamilyByCommunityId", cmd("communityId", communityId), ListUserFamilyByCommunityIdRestResponse.class);
    }

    public void listOrganizationAddresses() {
        // Like listOrganizationContact, this uses the current company, and the command is empty
        // when there is none.
        send(1012, "/evh/org/listOrganizationAddresses", cmd("organizationId", orgId()), ListOrganizationAddressesRestResponse.class);
    }

    public void listParkingCardRequests(Long lotId, String plateNumber, Long pageAnchor) {
        // A typed command again, so a null pageAnchor or plate stays on the object as null.
        ListParkingCardRequestsCommand command = new ListParkingCardRequestsCommand();
        command.setParkingLotId(lotId);
        command.setPlateNumber(plateNumber);
        command.setPageAnchor(pageAnchor);
        send(2002, "/evh/parking/listParkingCardRequests", command, ListParkingCardRequestsRestResponse.class);
    }

    public void getParkingCards(Long lotId, String plateNumber) {
        GetParkingCardsCommand command = new GetParkingCardsCommand();
        command.setParkingLotId(lotId);
        command.setPlateNumber(plateNumber);
        send(9999, "/evh/parking/getParkingCards", command, GetParkingCardsRestResponse.class);
    }

    public void requestParkingCard(Long lotId, String plateNumber, String ownerName, long carSeriesId, String carSeriesName, String carBrand, String carColor,
                                   String cardTypeId, Long addressId, Long invoiceType, List<UploadAttachment> attachments, String identityCard) {
        // carSeriesId is a primitive long, so it is always sent; every other field, attachments
        // and identityCard included, is left out when null. organizationId isn't a parameter but
        // is read from the current company when the request is sent.
        send(2000, "/evh/parking/requestParkingCard", cmd("parkingLotId", lotId, "plateNumber", plateNumber, "plateOwnerName", ownerName,
                "carSeriesId", carSeriesId, "carSeriesName", carSeriesName, "carBrand", carBrand, "carColor", carColor, "cardTypeId", cardTypeId,
                "addressId", addressId, "invoiceType", invoiceType, "attachments", attachments, "identityCard", identityCard,
                "organizationId", orgId()), RequestParkingCardRestResponse.class);
    }

    public void getExpiredRechargeInfo(Long lotId, String plateNumber) {
        send(2005, "/evh/parking/getExpiredRechargeInfo", cmd("parkingLotId", lotId, "plateNumber", plateNumber), GetExpiredRechargeInfoRestResponse.class);
    }

    public void createParkingRechargeOrder(Long lotId, String plateNumber, String ownerName, String ownerPhone, String cardNumber, String rateToken,
                                           String rateName, Integer monthCount, BigDecimal price, Integer paymentType, Long invoiceType, Long communityId) {
        // communityId comes in as an argument here, not from CommunityHelper. monthCount, price
        // and paymentType are boxed, so any of them that is null is left out instead of being sent
        // as null.
        send(1004, "/evh/parking/createParkingRechargeOrder", cmd("parkingLotId", lotId, "plateNumber", plateNumber, "plateOwnerName", ownerName,
                "plateOwnerPhone", ownerPhone, "cardNumber", cardNumber, "rateToken", rateToken, "rateName", rateName, "monthCount", monthCount,
                "price", price, "paymentType", paymentType, "invoiceType", invoiceType, "communityId", communityId), CreateParkingRechargeOrderRestResponse.class);
    }
}
