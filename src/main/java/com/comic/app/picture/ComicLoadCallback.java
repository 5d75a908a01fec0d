package com.comic.app.picture;

/** Answer of a picture style request; called off the main thread. */
public interface ComicLoadCallback {
    void finish(String data);

    void error();
}
