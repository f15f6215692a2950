/*
 * Keeps one set of key-value pairs in two places, an app SharedPreferences and an XmlPreferences
 * file in a directory on external storage, and keeps the two in step. The constructor opens both,
 * reconciles them by timestamp ("t" normally, "t2" when forceSync is set) by copying one whole
 * side over the other, and may stamp "t2". putString and remove stage changes on both editors,
 * which prepareEditors creates lazily. Nothing is persisted until commit, which writes "t",
 * commits both editors and reloads the stores. getString reads the primary first and falls back to
 * the secondary.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtil;

import java.io.File;

/**
 * 双份存储：同时写入SharedPreferences和外部存储目录下的另一份存储文件.
 * <br>构造时根据两份数据中保存的时间戳在两份数据之间进行同步.
 * <br>读取时优先采用SharedPreferences中的值，为空时采用外部存储中的值.
 */
public class DualPreferences {

    private String name = "";
    private String externalDir = "";
    private boolean preferMain = false;
    /**
     * Both flags are set once from the external storage state at construction. prepareEditors
     * checks only mountedWritable, so a later remount does not enable the secondary editor.
     */
    private boolean mountedReadable = false;
    private boolean mountedWritable = false;

    private SharedPreferences primaryPrefs = null;
    private XmlPreferences secondaryStore = null;
    private Editor primaryEditor = null;
    private XmlPreferences.PrefsEditor secondaryEditor = null;
    private Context mContext = null;

    /**
     * Created by openSecondary and reused to reload secondaryStore after each copy or commit.
     */
    private PrefsFactory externalFactory = null;

    /**
     * Switches reconciliation from the modification time "t" to "t2" and stops commit from
     * stamping "t".
     */
    private boolean forceSync = false;

    /**
     * 构造函数.
     *
     * @param context       应用程序上下文.
     * @param externalDirName 外部存储目录.
     * @param name          存储文件名.
     * @param perferMain    是否优先主要存储方式.
     */
    public DualPreferences(Context context, String externalDirName, String name, boolean perferMain, boolean forceSync) {

        long dateModifyFirst = 0l;
        long dateModifySecond = 0l;
        this.preferMain = perferMain;
        this.forceSync = forceSync;

        this.name = name;
        this.externalDir = externalDirName;

        this.mContext = context;
        // Without a context there is no primary store, and its timestamp stays 0.
        if (mContext != null) {
            this.primaryPrefs = context.getSharedPreferences(name, 0);
            dateModifyFirst = this.primaryPrefs.getLong("t", 0l);
        }

        String sdcardState = null;
        try {
            sdcardState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only MEDIA_MOUNTED allows writing, and MEDIA_MOUNTED_READ_ONLY still allows reading the
        // secondary copy. Any other state, or a failure to read the state, disables both.
        if (StringUtil.isEmpty(sdcardState)) {
            mountedWritable = false;
            mountedReadable = false;
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
            // 具有读写权限
            mountedWritable = true;
            mountedReadable = true;
        } else if (sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            // 仅有读权限
            mountedReadable = true;
            mountedWritable = false;
        } else {
            // 不具备读写权限
            mountedWritable = false;
            mountedReadable = false;
        }


        try {
            // The secondary is opened only when storage is readable, a context exists and a
            // directory name is given. Otherwise secondaryStore stays null and its timestamp stays
            // 0.
            if ((mountedReadable || mountedWritable) && context != null && !StringUtil.isEmpty(externalDirName)) {

                externalFactory = openSecondary(externalDirName);
                if (externalFactory != null) {
                    this.secondaryStore = externalFactory.getPreferences(name, 0);
                    dateModifySecond = this.secondaryStore.getLong("t", 0l);

                    try {
                        // In the default mode the side with the larger "t" is copied over the
                        // other, and a tie copies primary to secondary. For example, primary t=500
                        // against secondary t=400 copies the primary out, while 400 against 500
                        // copies the secondary in.
                        if (!forceSync) {
                            if (dateModifyFirst > dateModifySecond) {
                                copyToStore(this.primaryPrefs, this.secondaryStore);
                                // The target is reopened after each copy so that later reads see
                                // the copied contents.
                                this.secondaryStore = externalFactory.getPreferences(name, 0);
                            } else if (dateModifyFirst < dateModifySecond) {
                                copyToPrefs(this.secondaryStore, this.primaryPrefs);
                                this.primaryPrefs = context.getSharedPreferences(name, 0);
                            } else if (dateModifyFirst == dateModifySecond) {
                                copyToStore(this.primaryPrefs, this.secondaryStore);
                                this.secondaryStore = externalFactory.getPreferences(name, 0);
                            }
                        } else {
                            // Force mode compares "t2" instead, and the earlier nonzero stamp
                            // wins. Primary 100 against secondary 200 copies the primary out, 0
                            // against 300 copies the secondary in, and equal values, including
                            // both 0, copy the primary out. The reassignments make the stamping
                            // step below use these "t2" values.
                            long dateModifyFirstForceSync = this.primaryPrefs.getLong("t2", 0l);
                            dateModifyFirst = dateModifyFirstForceSync;
                            long dateModifySecondForceSync = this.secondaryStore.getLong("t2", 0l);
                            dateModifySecond = dateModifySecondForceSync;
                            if (dateModifyFirstForceSync < dateModifySecondForceSync && dateModifyFirstForceSync > 0l) {
                                copyToStore(this.primaryPrefs, this.secondaryStore);
                                this.secondaryStore = externalFactory.getPreferences(name, 0);
                            } else if (dateModifyFirstForceSync > dateModifySecondForceSync && dateModifySecondForceSync > 0l) {
                                copyToPrefs(this.secondaryStore, this.primaryPrefs);
                                this.primaryPrefs = context.getSharedPreferences(name, 0);
                            } else if (dateModifyFirstForceSync == 0 && dateModifySecondForceSync > 0l) {
                                copyToPrefs(this.secondaryStore, this.primaryPrefs);
                                this.primaryPrefs = context.getSharedPreferences(name, 0);
                            } else if (dateModifySecondForceSync == 0 && dateModifyFirstForceSync > 0l) {
                                copyToStore(this.primaryPrefs, this.secondaryStore);
                                this.secondaryStore = externalFactory.getPreferences(name, 0);
                            } else if (dateModifyFirstForceSync == dateModifySecondForceSync) {
                                copyToStore(this.primaryPrefs, this.secondaryStore);
                                this.secondaryStore = externalFactory.getPreferences(name, 0);
                            }
                        }
                    } catch (Exception ex2) {
                    }
                }
            }
        } catch (Exception ex) {

        }

        // Equal nonzero stamps mean the two sides already agree, so nothing is written. Otherwise
        // "t2" is set to now on both sides, but in force mode only when both stamps were 0. For
        // example, the default mode with t values 500 and 400 stamps both sides, while force mode
        // with t2 values 100 and 200 stamps neither.
        if (dateModifyFirst == dateModifySecond && (dateModifyFirst != 0 || dateModifySecond != 0)) {

        } else {
            long timeCurrent = System.currentTimeMillis();
            if (!this.forceSync || (this.forceSync && dateModifyFirst == 0 && dateModifySecond == 0)) {
                if (this.primaryPrefs != null) {
                    Editor tempPrimaryEditor = this.primaryPrefs.edit();
                    tempPrimaryEditor.putLong("t2", timeCurrent);
                    tempPrimaryEditor.commit();
                }
                try {
                    if (this.secondaryStore != null) {
                        XmlPreferences.PrefsEditor tempSecondEditor = this.secondaryStore.edit();
                        tempSecondEditor.putLong("t2", timeCurrent);
                        tempSecondEditor.commit();
                    }
                } catch (Exception ex2) {
                }
            }
        }
    }

    /**
     * Besides returning the factory, stores it in externalFactory, which commit uses to reload the
     * store.
     */
    private PrefsFactory openSecondary(String dir) {
        PrefsFactory ret = null;
        File secondary = externalDirFor(dir);
        if (secondary != null) {
            ret = new PrefsFactory(secondary.getAbsolutePath());
            this.externalFactory = ret;
        }
        return ret;
    }

    /**
     * Builds the path <external storage root>/<dir>, creates the directory if absent and returns
     * the File in both cases.
     */
    private File externalDirFor(String dir) {
        File externalDir = Environment.getExternalStorageDirectory();
        if (externalDir != null) {
            File file = new File(String.format("%s%s%s", externalDir.getAbsolutePath(), File.separator, dir));
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * 将SharedPreferences中的数据同步到外部存储.
     *
     * @param src  主要存储
     * @param desp 次要存储
     */
    private void copyToStore(SharedPreferences src, XmlPreferences desp) {
        // Replaces the whole secondary content. It clears the target first, then copies only
        // String, Integer, Long, Float and Boolean values, so other types such as string sets are
        // left out. Timestamp keys are copied as well, so the target takes over the source's "t"
        // and "t2".
        if (src == null || desp == null) {
            return;
        }
        XmlPreferences.PrefsEditor editor = desp.edit();
        if (editor != null) {
            editor.clear();
            java.util.Map<String, ?> map = src.getAll();
            java.util.Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object o = map.get(key);
                if (o instanceof String) {
                    editor.putString(key, (String) o);
                } else if (o instanceof Integer) {
                    editor.putInt(key, ((Integer) o).intValue());
                } else if (o instanceof Long) {
                    editor.putLong(key, ((Long) o).longValue());
                } else if (o instanceof Float) {
                    editor.putFloat(key, ((Float) o).floatValue());
                } else if (o instanceof Boolean) {
                    editor.putBoolean(key, ((Boolean) o).booleanValue());
                }
            }
            editor.commit();
        }
    }

    /**
     * Works like copyToStore in the other direction, with the same clearing and the same five
     * value types.
     */
    private void copyToPrefs(XmlPreferences src, SharedPreferences desp) {
        if (src == null || desp == null) {
            return;
        }
        Editor editor = desp.edit();
        if (editor != null) {
            editor.clear();
            java.util.Map<String, ?> map = src.getAll();
            java.util.Iterator<String> iter = map.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object o = map.get(key);
                if (o instanceof String) {
                    editor.putString(key, (String) o);
                } else if (o instanceof Integer) {
                    editor.putInt(key, (Integer) o);
                } else if (o instanceof Long) {
                    editor.putLong(key, (Long) o);
                } else if (o instanceof Float) {
                    editor.putFloat(key, (Float) o);
                } else if (o instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) o);
                }
            }
            editor.commit();
        }
    }

    /**
     * Returns what checkFile reports for the secondary file, or false when there is no secondary
     * store. When the check reports false, a full commit runs, which also commits any pending
     * primary changes.
     */
    private boolean syncSecondary() {
        boolean ret = false;

        if (secondaryStore != null) {
            ret = secondaryStore.checkFile();
            // 外部存储检查失败时，做一次commit
            if (!ret) {
                commit();
            }
        }

        return ret;
    }

    /**
     * Editors are created once and then reused, so puts and removes accumulate until commit.
     */
    private void prepareEditors() {
        // 初始化SharedPreferences的编辑接口
        if (primaryEditor == null && this.primaryPrefs != null) {
            primaryEditor = this.primaryPrefs.edit();
        }

        // 外部存储可写时初始化其编辑接口
        if (mountedWritable && secondaryEditor == null && this.secondaryStore != null) {
            secondaryEditor = secondaryStore.edit();
        }

        // 检查外部存储，失败时重新提交
        syncSecondary();
    }

    /**
     * 设置字符串型存储kv对.
     *
     * @param key   字符串key值.
     * @param value 字符串value值.
     */
    public void putString(String key, String value) {
        // "t" is reserved for the commit timestamp, and empty keys are ignored. Every other key
        // goes to the editor of each store that has one.
        if (StringUtil.isEmpty(key) || key.equals("t")) {
            return;
        }

        // Runs before the change is staged, so a failed secondary check commits earlier changes
        // first.
        prepareEditors();

        if (this.primaryEditor != null) {
            this.primaryEditor.putString(key, value);
        }

        if (this.secondaryEditor != null) {
            this.secondaryEditor.putString(key, value);
        }
    }

    /**
     * 移除存储kv对.
     *
     * @param key  移除存储kv对的键值.
     */
    public void remove(String key) {
        // Uses the same key rules as putString; the removal only takes effect on commit.
        if (StringUtil.isEmpty(key) || key.equals("t")) {
            return;
        }

        prepareEditors();

        if (this.primaryEditor != null) {
            this.primaryEditor.remove(key);
        }

        if (this.secondaryEditor != null) {
            this.secondaryEditor.remove(key);
        }
    }

    /**
     * 执行数据的持久化操作（存储到文件）.
     *
     * @return 所有提交是否都成功.
     */
    public boolean commit() {
        boolean resultSource = true;
        boolean resultDestp = true;

        long timeCurrent = System.currentTimeMillis();

        if (this.primaryEditor != null) {
            // Stamps "t" with the commit time so that the next construction can tell which side is
            // newer. Force mode leaves "t" alone and relies on "t2".
            if (!forceSync && this.primaryPrefs != null) {
                this.primaryEditor.putLong("t", timeCurrent);
            }
            resultSource = resultSource & this.primaryEditor.commit();
        }

        if (this.primaryPrefs != null && this.mContext != null) {
            // Re-fetched so that reads after commit see the persisted state.
            this.primaryPrefs = this.mContext.getSharedPreferences(this.name, 0);
        }

        String sdcardState = null;

        try {
            sdcardState = Environment.getExternalStorageState();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (!StringUtil.isEmpty(sdcardState)) {

            if (sdcardState.equals(Environment.MEDIA_MOUNTED)) {
                // When the secondary could not be opened earlier, for example because storage was
                // unmounted at construction, it is opened now and filled as a whole. It is copied
                // from the primary, or in force mode copied into the primary if it already holds a
                // nonzero "t2".
                if (this.secondaryStore == null) {
                    PrefsFactory pFactory = openSecondary(this.externalDir);
                    if (pFactory != null) {
                        this.secondaryStore = pFactory.getPreferences(this.name, 0);
                        if (!forceSync || this.secondaryStore.getLong("t2", 0l) == 0l) {
                            copyToStore(this.primaryPrefs, this.secondaryStore);
                        } else {
                            copyToPrefs(this.secondaryStore, this.primaryPrefs);
                        }

                        this.secondaryEditor = this.secondaryStore.edit();
                    }
                } else {
                    if (this.secondaryEditor != null) {
                        resultDestp = resultDestp & this.secondaryEditor.commit();
                    }
                }
            }

            // && binds tighter than ||, so this reads as MOUNTED, or READ_ONLY with secondaryStore
            // present. In either case the store is reloaded from externalFactory.
            if (sdcardState.equals(Environment.MEDIA_MOUNTED) || sdcardState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) &&
                    this.secondaryStore != null) {
                try {
                    if (this.externalFactory != null) {
                        this.secondaryStore = this.externalFactory.getPreferences(this.name, 0);
                    }
                } catch (Exception ex) {
                }
            }
        }

        // True only if every editor that existed committed successfully. A missing editor counts
        // as success, and copies made in the reopen branch do not affect the result.
        return (resultSource && resultDestp);
    }

    /**
     * 获取字符串的存储值.
     *
     * @param key 字符串存储键值.
     * @return 字符串存储键值对应的值，为空时返回""空字符串.
     */
    public String getString(String key) {
        String result = "";
        String resultFirst = "";
        String resultSelcond = "";

        // Runs the secondary file check first, which may trigger a commit.
        syncSecondary();

        if (this.primaryPrefs != null) {
            resultFirst = this.primaryPrefs.getString(key, "");
            // An empty string in the primary counts as missing, so the secondary value is returned
            // instead. The result is "" when neither store exists or neither has the key.
            if (!StringUtil.isEmpty(resultFirst)) {
                result = resultFirst;
                return result;
            }

        }

        if (this.secondaryStore != null) {
            resultSelcond = this.secondaryStore.getString(key, "");
            return resultSelcond;
        }
        return result;
    }

}
