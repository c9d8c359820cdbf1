/*
 * Loads two encrypted, gzip-compressed serialized maps from the app's assets once per process and
 * answers the question screens' lookups from them. The constructor runs loadData. A key asset is
 * decrypted with a DES key made from the Base64 SHA hash of the app's signing certificate, and the
 * resulting string is the DES key for data.map and directions.map. indexCategories then derives
 * categories and chapters, and the getters map a category name and a 1-based chapter number to a
 * map key.
 */
package app.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class ContentRepository {
    private static ContentRepository instance = null;


    /**
     * Keys are a category name, optionally followed by ':' and a chapter part; element 0 of each
     * question array is its text.
     */
    private Map<String, List<String[]>> questionData = null;
    /**
     * Read after the question map in the same try block, so a non-null value means both reads
     * completed.
     */
    private Map<String, String> directions = null;

    private List<String> categories = null;
    /**
     * Only the number of entries per category is used, by getChapterNames.
     */
    private Map<String, List<String>> chapters = null;
    private Context context = null;

    private ContentRepository(Context context) {
        this.context = context.getApplicationContext();
        loadData();
    }

    /**
     * Must run after questionData is set. Example: "Idioms:Type 2" adds category "Idioms" with
     * entry "Type 2"; keys that split into more than two parts are skipped.
     */
    private void indexCategories() {
        categories = new ArrayList<>();
        Set<String> cats = new TreeSet<String>();
        chapters = new HashMap<>();
        for (String key : questionData.keySet()) {
            String[] data = key.split(":");
            String catName = data[0];
            // A key like "Idioms:" splits to one element because split drops trailing empty
            // strings, so it lands here; that is the key the getters build for chapter 1.
            if (data.length == 1) {
                cats.add(catName);

                List<String> catChapters = chapters.get(catName);
                if (catChapters == null) {
                    catChapters = new ArrayList<String>();
                    chapters.put(catName, catChapters);
                }
                catChapters.add("Type 0");
            } else if (data.length == 2) {
                cats.add(catName);
                List<String> catChapters = chapters.get(catName);
                if (catChapters == null) {
                    catChapters = new ArrayList<String>();
                    chapters.put(catName, catChapters);
                }
                catChapters.add(data[1]);
            }
        }

        categories.addAll(cats);
    }

    /**
     * "SHA" is the standard name for SHA-1, and the digest is Base64-encoded with default flags.
     * With several signatures only the last hash is returned, and a failed package lookup or
     * digest returns the empty string.
     */
    private String getSignatureHash() {
        final String packageName = context.getPackageName();

        PackageInfo packageInfo;
        String signature = "";
        try {
            // getting the package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            for (Signature signature1 : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature1.toByteArray());
                signature = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }

        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e1) {

        }
        return signature;
    }

    /**
     * Returns null when neither key asset decrypts; openEncryptedStream then throws
     * InvalidKeyException, which loadData prints.
     */
    private String loadKey() {
        // First try loading with dkey, then try with skey
        String key = readKeyFile("dkey");
        if (key == null)
            key = readKeyFile("skey");
        return key;
    }

    /**
     * This is synchronized, so a second caller blocks until the first has finished loading. Only
     * the application context of the first caller is kept and used for asset access.
     */
    public static synchronized ContentRepository getInstance(Context context) {
        // The first call blocks on reading and decryption; a failed load still keeps the instance
        // and is not retried in this process.
        if (instance == null) {
            instance = new ContentRepository(context);
        }
        return instance;
    }

    /**
     * The caller owns the returned stream, and closing it also closes the asset. DESKeySpec takes
     * the first 8 bytes of the key string and throws InvalidKeyException for fewer. The gzip and
     * object stream constructors read their headers at once, so a wrong key can already fail here.
     */
    private ObjectInputStream openEncryptedStream(String filename, String key, boolean wrapGzip)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        if (key == null)
            throw new InvalidKeyException("No key file could be read");
        byte[] rawKey = key.getBytes();
        DESKeySpec desKeySpec = new DESKeySpec(rawKey);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey keySpec = factory.generateSecret(desKeySpec);
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        ObjectInputStream ois = wrapGzip ?
                new ObjectInputStream(
                        new GZIPInputStream(new CipherInputStream(context.getAssets().open(filename), cipher)))
                : new ObjectInputStream(
                        new CipherInputStream(context.getAssets().open(filename), cipher));
        return ois;
    }

    /**
     * True once both data files have been read; false before that and after a failed load.
     */
    public static boolean isLoaded() {
        return instance != null && instance.directions != null;
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        try {
            try (ObjectInputStream ois = openEncryptedStream("data.map", loadKey(), true)) {
                questionData = (Map<String, List<String[]>>) ois.readObject();
                indexCategories();
            }

            try (ObjectInputStream ois = openEncryptedStream("directions.map", loadKey(), true)) {
                directions = (Map<String, String>) ois.readObject();
            }

        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }

    private String readKeyFile(String name) {
        String key = null;
        // Key assets are read without gzip, and any checked failure yields null so loadKey can try
        // the next file.
        try (ObjectInputStream ois = openEncryptedStream(name, getSignatureHash(), false)) {
            key = (String) ois.readObject();
        } catch (InvalidKeyException e) {
        } catch (InvalidKeySpecException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (ClassNotFoundException e) {
        } catch (IOException e) {
        }
        return key;
    }

    public List<String> getCategories() {
        return categories;
    }

    /**
     * Labels depend only on the entry count, so three keys give "Chapter 1" to "Chapter 3". An
     * unknown category name makes chapters.get return null.
     */
    public List<String> getChapterNames(String categoryName) {
        List<String> catChapters = chapters.get(categoryName);
        List<String> names = new ArrayList<>(catChapters.size());
        for (int i = 1; i <= catChapters.size(); i++) {
            names.add("Chapter " + i);
        }
        return names;
    }

    /**
     * Chapter 1 maps to "cat:" and chapter n above 1 maps to "cat:Type n-1", so chapter 3 of
     * "Idioms" reads "Idioms:Type 2"; both question getters repeat this mapping. Returns null for
     * a missing key.
     */
    public String getDirection(String catName, int chapter) {
        String key;
        if (chapter == 1)
            key = catName + ":";
        else
            key = catName + ":Type " + (chapter - 1);
        return directions.get(key);
    }

    public List<String> getQuestionTexts(String categoryName, int chapter) {
        String key;
        if (chapter == 1)
            key = categoryName + ":";
        else
            key = categoryName + ":Type " + (chapter - 1);
        List<String[]> questions = questionData.get(key);
        List<String> texts = new ArrayList<>();
        for (String[] q : questions) {
            texts.add(q[0]);
        }
        return texts;
    }

    /**
     * Returns the map's own list, so a caller's changes alter the repository's data.
     */
    public List<String[]> getQuestions(String categoryName, int chapter) {
        String key;
        if (chapter == 1)
            key = categoryName + ":";
        else
            key = categoryName + ":Type " + (chapter - 1);
        return questionData.get(key);
    }
}
