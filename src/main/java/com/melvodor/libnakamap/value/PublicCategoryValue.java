/*
 * Holds a tree of public-group categories parsed from nested JSON. The constructor calls itself
 * for each entry of "children", and toJson calls itself for each child, so both walk the whole
 * tree depth first. A category with no children has an empty list. The whole tree crosses a parcel
 * as one JSON string.
 */
package com.melvodor.libnakamap.value;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A public-group category: {"id","name","children":[category..]}. */
public class PublicCategoryValue implements Parcelable {

    private final String id;
    private final String name;
    private final List<PublicCategoryValue> children;

    public PublicCategoryValue(JSONObject json) {
        this.id = json.optString("id", null);
        this.name = json.optString("name", "");
        // Always a list, empty for a leaf category, so recursion stops when "children" is absent.
        this.children = new ArrayList<PublicCategoryValue>();
        JSONArray array = json.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each child is built from its own JSON object, which in turn parses its children.
                children.add(new PublicCategoryValue(array.optJSONObject(i)));
            }
        }
    }

    public String getId() { return id; }
    public String getName() { return name; }
    public List<PublicCategoryValue> getChildren() { return children; }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("name", name);
            JSONArray array = new JSONArray();
            // Children are written in list order, so a round trip keeps the order of the tree.
            for (PublicCategoryValue c : children) {
                array.put(c.toJson());
            }
            json.put("children", array);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing a category writes its whole subtree, so the parcel grows with the size of the
        // tree.
        dest.writeString(toJson().toString());
    }

    public static final Parcelable.Creator<PublicCategoryValue> CREATOR = new Parcelable.Creator<PublicCategoryValue>() {
        @Override
        public PublicCategoryValue createFromParcel(Parcel in) {
            return new PublicCategoryValue(Values.parse(in.readString()));
        }

        @Override
        public PublicCategoryValue[] newArray(int size) {
            return new PublicCategoryValue[size];
        }
    };
}
