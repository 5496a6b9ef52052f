package renbeno.com.wha.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import renbeno.com.wha.model.Post;

/**
 * Gson wrapper for list replies whose rows come under "posts".
 */
public class Blog {

    @SerializedName("posts")
    @Expose
    private List<Post> posts;

    public List<Post> getPosts() {
        return posts;
    }

}
