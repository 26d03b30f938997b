package br.com.ixveto.utils;

import android.os.Environment;

public class Constant {
    public static final String FONT = "fonts/Franchise-Bold.ttf";
    /**
     * The folder that Utils.createDirIfNotExists("/ixveto/Media/Balãozinhos/") makes.
     */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/ixveto/Media/Bal\u00e3ozinhos/";
    public static final String STORE = "https://store.example/";
    public static final String RATE = "rate";

    /**
     * The server's addresses; the system properties point them at another server, such as the
     * stand-in in stubs/server.
     */
    public static final String API_URL = System.getProperty("ixveto.api", "https://bubbles-api.example/");
    public static final String WALLPAPERS_URL = System.getProperty("ixveto.wallpapers", "https://www.wallpapers.example/");
    public static final String IMAGES_URL = System.getProperty("ixveto.images", "https://images.example/app/");
}
