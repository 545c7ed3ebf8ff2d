package com.fenletix.eacs.guidelines;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.fenletix.eacs.guidelines.exception.FenleTixException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application object. It loads the bundled content, keeps the app-wide state the screens
 * share, and reads and writes the app's files. Downloads and the user's documents (userInfo/) both
 * live in the files directory.
 */
public class AppDelegate extends Application {

    /**
     * Told when the whole application goes to the background and when it comes back.
     */
    public interface ApplicationLifecycleCallbacks {
        void onApplicationPause();
        void onApplicationResume();
    }

    /** The bundled icons, loaded from this assets folder by file name. */
    private static final String ICONS_FOLDER = "icons";

    public static SG_item currentItem;
    public static Obj_App currentApp;
    public static Obj_Device currentDevice;
    public static String currentActivity = "";
    public static String activeProductColor = "#FFFFFF";
    public static String activeProductHomeScreenFontColor = "#000000";
    public static ArrayList<String> root_iconsFileNames = new ArrayList<String>();
    public static ArrayList<Bitmap> root_iconsBitmaps = new ArrayList<Bitmap>();

    public SG_ContentManager contentManager;
    public Hashtable<String, String> pAlert;
    public String activeProduct = "";
    public int activeProductHeaderHeight;
    public int activeProductHeaderWidth;

    private Activity mCurrentActivity;
    private ApplicationLifecycleCallbacks lifecycleCallbacks;
    private boolean applicationInBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        contentManager = new SG_ContentManager(this);
        contentManager.loadAppContent();
        currentDevice = new Obj_Device(this);
        currentApp = new Obj_App();
        lifecycleCallbacks = new MyApplicationLifecycleCallbacks(this);

        // The app's guid, key and content server come from the bundled config; the guid is also
        // the product that bookmarks are filed under.
        try {
            JSONObject app = contentManager.configData.getJSONArray("BT_items").getJSONObject(0);
            currentApp.guid = app.getString("guid");
            currentApp.apiKey = app.getString("apiKey");
            currentApp.dataUrl = app.getString("dataURL");
            activeProduct = currentApp.guid;
        } catch (Exception e) {
            e.printStackTrace();
        }

        root_iconsFileNames = new ArrayList<String>();
        root_iconsBitmaps = new ArrayList<Bitmap>();
        try {
            for (String iconName : getAssets().list(ICONS_FOLDER)) {
                root_iconsFileNames.add(iconName);
                root_iconsBitmaps.add(getImageFromBundle(ICONS_FOLDER + "/" + iconName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // -------------------------- screens of the bundled config --------------------------

    /**
     * Returns a copy of the first screen in BT_items[0].BT_screens whose key has this value, or
     * null. Callers add keys such as jumpTo to the item, so the config itself is not handed out.
     */
    private SG_item findScreen(String key, String value) {
        try {
            JSONArray screens = contentManager.configData.getJSONArray("BT_items").getJSONObject(0).getJSONArray("BT_screens");
            for (int i = 0; i < screens.length(); i++) {
                if (value.equals(screens.getJSONObject(i).optString(key))) {
                    return new SG_item(new JSONObject(screens.getJSONObject(i).toString()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public SG_item getScreenWithItemId(String itemId) {
        return findScreen("itemId", itemId);
    }

    public SG_item getScreenWithLocalFileName(String localFileName) {
        return findScreen("localFileName", localFileName);
    }

    public SG_item getScreenWithNickname(String nickname) throws FenleTixException {
        SG_item item = findScreen("itemNickname", nickname);
        if (item == null) {
            throw new FenleTixException("No screen has the nickname '" + nickname + "'.");
        }
        return item;
    }

    // -------------------------- the screen in front and background tracking --------------------------

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * A screen that pauses without having opened another of the app's screens means the whole
     * app has left the foreground.
     */
    public void onActivityPause(Act_ActivityBase activity) {
        if (!activity.isEACSActivityOpened()) {
            applicationInBackground = true;
            lifecycleCallbacks.onApplicationPause();
            activity.onApplicationPause();
        }
    }

    public void onActivityResume(Act_ActivityBase activity) {
        if (applicationInBackground) {
            applicationInBackground = false;
            lifecycleCallbacks.onApplicationResume();
            activity.onApplicationResume();
        }
    }

    public boolean isApplicationInBackground() {
        return applicationInBackground;
    }

    // -------------------------- files directory: downloads and documents --------------------------

    private File localFile(String fileName) {
        return new File(getFilesDir(), fileName);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int count; (count = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toString("UTF-8");
    }

    public boolean fileExists(String fileName) {
        return localFile(fileName).exists();
    }

    public void saveText(String fileName, String text) {
        saveTextToDocumentsDir(fileName, text);
    }

    /** The saved text, or "" when there is none. */
    public String getLocalText(String fileName) {
        try {
            return readTextFileFromDocumentsDir(fileName);
        } catch (FileNotFoundException e) {
            return "";
        }
    }

    public void saveBitmap(String fileName, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(localFile(fileName))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Saves the download under fileName; false when nothing was downloaded. */
    public boolean downloadAndSaveBinaryFile(String url, String fileName) {
        try {
            InputStream in = Obj_Downloader.OpenHttpConnection(url);
            if (in == null) {
                return false;
            }
            copy(in, new FileOutputStream(localFile(fileName)));
            return true;
        } catch (IOException e) {
            localFile(fileName).delete();
            return false;
        }
    }

    /** Deletes the downloaded copies; the user's own files in userInfo/ stay. */
    public void deleteLocalData() {
        for (File file : getFilesDir().listFiles()) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }

    public void createUserInfo() {
        localFile("userInfo").mkdirs();
    }

    public boolean doesFileExist(String path) {
        return fileExists(path);
    }

    public String readTextFileFromDocumentsDir(String path) throws FileNotFoundException {
        try {
            return readText(new FileInputStream(localFile(path)));
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    public void saveTextToDocumentsDir(String path, String text) {
        try (FileOutputStream out = new FileOutputStream(localFile(path))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // -------------------------- bundled assets --------------------------

    public boolean doesFileExistInBundle(String fileName) {
        try {
            getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String readTextFileFromBundle(String fileName) {
        try {
            return readText(getAssets().open(fileName));
        } catch (IOException e) {
            return "";
        }
    }

    /** The decoded asset image, or null when there is none. */
    public Bitmap getImageFromBundle(String fileName) {
        try {
            return BitmapFactory.decodeStream(getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    /** The bundled content is the only one loaded (see SG_ContentManager.shouldLoadFromMockBundle). */
    public Bitmap getImageFromActiveMockBundle(String fileName) {
        return getImageFromBundle(fileName);
    }

    // -------------------------- network --------------------------

    /** The downloaded text, or "" when the download failed. */
    public String downloadText(String url) {
        try {
            InputStream in = Obj_Downloader.OpenHttpConnection(url);
            return in == null ? "" : readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    /** The downloaded image, or null when the download failed. */
    public Bitmap downloadImage(String url) {
        try {
            InputStream in = Obj_Downloader.OpenHttpConnection(url);
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    // -------------------------- images --------------------------

    /** A copy of the bitmap with its corners rounded to the given radius in pixels. */
    public Bitmap roundImage(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
