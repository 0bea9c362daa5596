/*
 * Checks that entities parsed by Gson from server-shaped JSON come back intact from a Parcel used
 * the way a Bundle uses one. roundTrip writes each object together with its class name, rewinds,
 * and reads it back. Each test therefore covers both the JSON field mapping and the Parcelable
 * code, including nested staff, image lists and null fields. The enterprise test also checks that
 * each of the two bean subclasses is recreated as its own class.
 */
package com.gardevik.scheduling.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Round trips of the entities that Bundles carry with nested objects, lists or nulls. Entities
 * are built from server-shaped JSON, so the field names are checked too.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

    private final Gson gson = new Gson();

    /**
     * Writes with writeParcelable and reads back by class name, as a Bundle does.
     */
    private static <T extends Parcelable> T roundTrip(Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            // Reading starts at the current position, so it must go back to 0 after writing, or
            // readParcelable would find no data.
            parcel.setDataPosition(0);
            // The test class loader lets the class named in the parcel be found, and recycle in
            // finally returns the parcel even if reading throws.
            return parcel.readParcelable(EntityParcelTest.class.getClassLoader());
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void messageKeepsNestedStaffAndImagesAndNullLocation() {
        MessageEntity message = gson.fromJson("{\"objectId\":7,\"content\":\"hi\",\"date\":\"2018-01-02\","
                + "\"replyNum\":3,\"unread\":true,\"staff\":{\"objectId\":2,\"name\":\"李强\",\"imgHead\":\"h.png\"},"
                + "\"images\":[{\"url\":\"a.png\"},{\"url\":\"b.png\"}]}", MessageEntity.class);

        MessageEntity back = roundTrip(message);

        assertEquals(7, back.getObjectId());
        assertEquals("hi", back.getContent());
        assertEquals("2018-01-02", back.getDate());
        assertEquals(3, back.getReplyNum());
        assertTrue(back.isUnread());
        assertEquals(2, back.getStaff().getObjectId());
        assertEquals("李强", back.getStaff().getName());
        assertEquals("h.png", back.getStaff().getImgHead());
        // The JSON has no location, so null must survive the trip as null.
        assertNull(back.getLocation());
        assertEquals(2, back.getImages().size());
        assertEquals("b.png", back.getImages().get(1).getUrl());
    }

    @Test
    public void messageWithoutListsStaysNull() {
        // Only the location is given here, so staff and images must stay null rather than come
        // back empty.
        MessageEntity back = roundTrip(gson.fromJson("{\"objectId\":1,\"location\":{\"name\":\"总店\"}}", MessageEntity.class));

        assertNull(back.getStaff());
        assertNull(back.getImages());
        assertEquals("总店", back.getLocation().getName());
    }

    @Test
    public void enterpriseBeansKeepTheirKindAndFields() {
        String json = "{\"objectId\":5,\"name\":\"示例\",\"logo\":\"l.png\",\"connectName\":\"张敏\","
                + "\"email\":\"e@x.com\",\"role\":3,\"createDate\":1514764800000}";

        // Both parse the same JSON, so after reading only the class name written into the parcel
        // tells them apart.
        Parcelable member = roundTrip(gson.fromJson(json, ChooseEnterpriseEntity.EnterpriseBean.class));
        Parcelable waiting = roundTrip(gson.fromJson(json, ChooseEnterpriseEntity.JoinEnterpriseBean.class));

        assertEquals(ChooseEnterpriseEntity.EnterpriseBean.class, member.getClass());
        assertEquals(ChooseEnterpriseEntity.JoinEnterpriseBean.class, waiting.getClass());
        ChooseEnterpriseEntity.BaseBean bean = (ChooseEnterpriseEntity.BaseBean) waiting;
        assertEquals(5, bean.getObjectId());
        assertEquals("示例", bean.getName());
        assertEquals("l.png", bean.getLogo());
        assertEquals("张敏", bean.getConnectName());
        assertEquals("e@x.com", bean.getEmail());
        assertEquals(3, bean.getRole());
        // 1514764800000 is beyond the int range, so this checks that createDate is written and
        // read as a long.
        assertEquals(1514764800000L, bean.getCreateDate());
    }
}
