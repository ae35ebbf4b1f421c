/*
 * Checks how JSONParser.toObject and toArrayList map JSON onto plain private fields, with no
 * setters, of DomainObject subclasses that implement Json. The sample covers a field declared on a
 * superclass, the id from DomainObject, a nested object, a list and a list of lists. It also
 * covers numbers sent as strings.
 */
package me.mivador.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import me.mivador.core.dao.domain.DomainObject;
import me.mivador.core.json.support.Json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JSONParserTest {

    public static class Base extends DomainObject implements Json {
        private String name;
    }

    public static class Photo extends DomainObject implements Json {
        private String url;
        private int width;
    }

    public static class Post extends Base {
        private boolean hot;
        private long dateline;
        private Photo cover;
        private ArrayList<Photo> photos;
        private ArrayList<ArrayList<Photo>> pages;
    }

    @Test
    public void mapsInheritedFieldsNestedObjectsAndLists() throws Exception {
        // dateline and width arrive as strings ("1500000000", "120") yet must land in long and int
        // fields, so conversion follows the field's type. The second page, [], must become an
        // empty list, not null.
        JSONObject json = new JSONObject("{\"id\":7,\"name\":\"帖子\",\"hot\":true,\"dateline\":\"1500000000\","
                + "\"cover\":{\"url\":\"a.jpg\",\"width\":\"120\"},"
                + "\"photos\":[{\"url\":\"b.jpg\"},{\"url\":\"c.jpg\"}],"
                + "\"pages\":[[{\"url\":\"d.jpg\"}],[]]}");

        Post post = JSONParser.toObject(json, Post.class);

        assertEquals(Integer.valueOf(7), post.getId());
        assertEquals("帖子", ((Base) post).name);
        assertTrue(post.hot);
        assertEquals(1500000000L, post.dateline);
        assertEquals("a.jpg", post.cover.url);
        assertEquals(120, post.cover.width);
        assertEquals(2, post.photos.size());
        assertEquals("c.jpg", post.photos.get(1).url);
        assertEquals("d.jpg", post.pages.get(0).get(0).url);
        assertEquals(0, post.pages.get(1).size());

        ArrayList<Photo> list = JSONParser.toArrayList(new JSONArray("[{\"url\":\"e.jpg\",\"width\":3}]"), Photo.class);
        assertEquals(3, list.get(0).width);
    }

    @Test
    public void nullInputGivesNull() {
        assertNull(JSONParser.toObject(null, Post.class));
        assertNull(JSONParser.toArrayList(null, Photo.class));
    }
}
