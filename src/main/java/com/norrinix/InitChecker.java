/*
 * Runs a diagnostic pass over the host app's setup and records each finding as a LogItem in one
 * flat list, where child items point to their parent by id. getInstance keeps one shared instance.
 * recordInitStart should run before runInitCheck so that the first recorded item carries the start
 * thread and time. checkEnvironment records items in a fixed order: build info, device info, the
 * ABI and native-library layout, each SDK's presence with its manifest and so-file sub-checks, a
 * class-name check, WeChat OpenSDK, then permissions; two seconds later it hands the whole list to
 * RuntimeBaseInfoManager. Every item goes through buildComponent, which numbers items from
 * componentIndex and records nothing while ProviderUris.switchStatus is 0.
 */
package com.norrinix;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.BdFileProvider;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFileProvider;
import com.bytedance.sdk.openadsdk.multipro.TTMultiProvider;
import com.norrinix.common.Device;
import com.norrinix.provider.ReaperFileProvider;
import com.norrinix.reaper.BumpVersion;
import com.jd.ad.sdk.JadYunSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.mcto.sspsdk.QyFileProvider;
import com.mcto.sspsdk.QySdk;
import com.qq.e.comm.managers.status.SDKStatus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 初始化环境等检测器.
 */
public class InitChecker {
    public static final String TAG = "ReaperSDK-InitChecker";

    public Context context;
    public PackageManager packageManager;
    /**
     * Stays null unless recordInitStart ran first; in that case the first item checkEnvironment
     * records has a null info.
     */
    public String initStartInfo = null;// 初始化开始的线程和时间
    public String gdtSdkVersion = null;// gdt sdk version
    public String csjSdkVersion = null;// csj sdk version
    public String baiduSdkVersion = null;// baidu sdk version
    public String ksSdkVersion = null;// ks sdk version
    public String iqySdkVersion = null;// iqy sdk version
    public String wechatSdkVersion = null;// 微信 sdk version
    public String jdSdkVersion = null;// jd sdk version
    /**
     * buildComponent takes the next id from here and increments it for every built item, including
     * the unlisted hardware item. Ids are therefore unique and increasing within one instance.
     */
    public int componentIndex = 1;
    /**
     * Holds items in the order they were created; nesting is expressed only through parentId, not
     * through the list's structure.
     */
    public List<LogItem> components;// 基础组件记录
    /**
     * The hardware item overwrites its counter id with this fixed value, so each repeated hardware
     * check reports under the same id.
     */
    public String hardwareItemId = "1001";// 硬件加速检测记录使用的id
    /**
     * Filled by recordLibDir(File) while the APK is scanned, and cleared after each report so a
     * later scan starts empty; the set drops duplicate ABI names.
     */
    public Set<String> apkAbis = new HashSet<>();// APK中lib目录下的ABI

    /**
     * Created lazily by getInstance; the Context of the first caller is kept for the life of the
     * instance.
     */
    public static InitChecker instance;

    /**
     * checkPermission turns a missing grant at levels 1 and 2 into an "e" item, and at level 3
     * into an "i" item.
     */
    public static final int LEVEL_REQUIRED = 1;
    public static final int LEVEL_STRONGLY_RECOMMENDED = 2;
    public static final int LEVEL_RECOMMENDED = 3;
    /**
     * Fails fast on a null context, because every check reads the package manager and package name
     * from it.
     */
    public InitChecker(Context context) {
        Preconditions.checkNotNull(context,"context不能为null");
        this.context = context;
        packageManager = context.getPackageManager();
        components = new ArrayList();
    }

    /**
     * 获取InitChecker单例.
     *
     * @param context The context.
     * @return InitChecker实例.
     */
    public static InitChecker getInstance(Context context) {
        // Only the first call creates the instance; contexts passed to later calls are ignored.
        if (instance == null) {
            instance = new InitChecker(context);
        }
        return instance;
    }

    /**
     * 记录开始初始化的线程和时间.
     */
    public void recordInitStart() {
        String timeStr = TimeUtils.format(System.currentTimeMillis());

        StringBuilder sb = new StringBuilder();
        // The calling thread counts as the main thread when its Looper is the main Looper; a
        // thread with no Looper gets null here and counts as non-main.
        if(Looper.myLooper() == Looper.getMainLooper()){
            sb.append("主线程初始化.");
        }else {
            sb.append("非主线程初始化.");
        }
        sb.append(" 时间: ").append(timeStr);
        Logger.i(TAG, "startInit. " + sb.toString());
        // Stored rather than recorded directly, so that checkEnvironment can make it the first
        // item.
        initStartInfo = sb.toString();
    }

    /**
     * Any Throwable from the checks is caught and printed so that it never reaches the caller. A
     * throw still skips every check after the point of failure, including the delayed hand-off of
     * the list.
     */
    public void runInitCheck() {
        try {
            checkEnvironment();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void checkEnvironment() {
        // 记录是否正常初始化
        createComponent("i", initStartInfo);

        String sdkType = BumpVersion.getDefaultChannelFlag();
        // The label depends only on whether the channel flag equals "out"; any other value,
        // including null, takes the second label.
        String sdkVersionStr = (TextUtils.equals(sdkType, "out") ? "对外" : "对内") + "SDK版本号：" + BumpVersion.value();
        createComponent("i", sdkVersionStr);

        // The result only decides which of two info items is recorded; it does not stop any later
        // check.
        if (ReaperFileProvider.isAndroidX()){
            Logger.e(TAG,"Is AndroidX Library");
            createComponent("i", "项目已迁移AndroidX库");
        } else {
            Logger.e(TAG, "Is Support Library");
            createComponent("i", "项目依赖Support库");
        }

        int androidVersion = Build.VERSION.SDK_INT;
        String androidName = Build.VERSION.RELEASE;
        Logger.e(TAG, "Android Version: " + androidVersion + ", Name: " + androidName);
        String androidVersionStr = "设备安卓版本号：" + androidVersion + "， 版本名称：" + androidName;
        createComponent("i", androidVersionStr);

        // All device fields are joined with newlines into a single item instead of one item per
        // field.
        StringBuffer sb = new StringBuffer();
        sb.append("M1： ").append(Device.getM1(context)).append("\n");
        sb.append("M2： ").append(Device.getM2(context)).append("\n");
        sb.append("OAID： ").append(Device.getOaid()).append("\n");
        sb.append("设备类型： ").append(Device.getDeviceType(context)).append("\n");
        sb.append("手机品牌： ").append(Device.getBrand()).append("\n");
        sb.append("硬件制造商： ").append(Device.getManufacturer()).append("\n");
        sb.append("手机型号： ").append(Device.getModel()).append("\n");
        sb.append("屏幕分辨率： ").append(ScreenUtils.getScreenWidth(context)).append(" * ").append(ScreenUtils.getScreenHeight(context)).append("\n");
        sb.append("屏幕密度： ").append(Device.getScreenDensity(context));

        Logger.i(TAG, sb.toString());
        createComponent("i", sb.toString());
        // 记录Native Library 和 so 路径
        checkNativeLibraryDir();
        // Check GDT SDK
        if (isGdtSdkIntegrated()) {
            Logger.e(TAG, "Support GDT SDK. version: " + gdtSdkVersion);
            String sdkStr = "项目已集成广点通广告SDK，SDK版本号：" + gdtSdkVersion;
            // The returned item becomes the parent of the GDT provider sub-checks; while recording
            // is off it is null and those sub-checks record nothing either.
            LogItem logItem = createComponent("e", sdkStr);
            checkGdtFileProvider(logItem);
        } else {
            Logger.e(TAG, "Not support GDT SDK");
            createComponent("e", "项目未集成广点通广告SDK");
        }

        if (isCsjSdkIntegrated()) {
            Logger.e(TAG, "Support CSJ SDK. version: " + csjSdkVersion);
            String sdkStr = "项目已集成穿山甲广告SDK，SDK版本号：" + csjSdkVersion;
            LogItem logItem = createComponent("e", sdkStr);
            // The authorities are built from the package name. For package com.example.app the two
            // lookups are com.example.app.TTFileProvider and com.example.app.TTMultiProvider.
            checkFileProviderRegistered(logItem, TTFileProvider.class, context.getPackageName() + ".TTFileProvider");
            checkFileProviderRegistered(logItem, TTMultiProvider.class, context.getPackageName() + ".TTMultiProvider");
            // Reads csjSdkVersion, which the isCsjSdkIntegrated call above has already filled.
            checkCsjSoFiles(logItem);
        } else {
            Logger.e(TAG, "Not support CSJ SDK");
            createComponent("e", "项目未集成穿山甲广告SDK");
        }

        if (isBaiduSdkIntegrated()) {
            Logger.e(TAG, "Support BaiDu SDK.");
            String sdkStr = "项目已集成百度广告SDK，SDK版本号：" + baiduSdkVersion;
            LogItem logItem = createComponent("e", sdkStr);
            // Only a missing activity adds a child item; a resolved one adds nothing.
            checkActivities(logItem, AppActivity.class);
            checkFileProviderRegistered(logItem, BdFileProvider.class, context.getPackageName() + ".bd.provider");
        } else {
            Logger.e(TAG, "Not support BaiDu SDK");
            createComponent("e", "项目未集成百度广告SDK");
        }

        if (isKsSdkIntegrated()) {
            Logger.e(TAG, "Support KS SDK.");
            String sdkStr = "项目已集成快手广告SDK，SDK版本号：" + ksSdkVersion;
            // This SDK gets a presence item but no manifest or so-file sub-checks.
            createComponent("e", sdkStr);
        } else {
            Logger.e(TAG, "Not support KS SDK");
            createComponent("e", "项目未集成快手广告SDK");
        }

        if (isIqySdkIntegrated()) {
            Logger.e(TAG, "Support IQY SDK.");
            String sdkStr = "项目已集成爱奇艺广告SDK，SDK版本号：" + iqySdkVersion;
            LogItem logItem = createComponent("e", sdkStr);
            checkFileProviderRegistered(logItem, QyFileProvider.class, context.getPackageName() + ".qy.fileprovider");
        } else {
            Logger.e(TAG, "Not support IQY SDK");
            createComponent("e", "项目未集成爱奇艺广告SDK");
        }

        if (isJdSdkIntegrated()) {
            Logger.e(TAG, "Support JD SDK.");
            String sdkStr = "项目已集成京东广告SDK，SDK版本号：" + jdSdkVersion;
            // As with the KS SDK, only presence and version are recorded.
            createComponent("e", sdkStr);
        } else {
            Logger.e(TAG, "Not support JD SDK");
            createComponent("e", "项目未集成京东广告SDK");
        }

        // These three run after all the SDK sections, so their items get larger ids than any SDK
        // item.
        checkObfuscation();

        checkWechatSdk();

        checkPermissions();

        // Deferred by 2000 ms. The callback reads the live components list at that time, so it
        // also sees any items added between now and then.
        AsyncHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RuntimeBaseInfoManager.getInstance().insertBaseComponentInfos(context, components);
            }
        }, 2000);

    }

    /**
     * 查看代码是否混淆
     */
    private void checkObfuscation() {
        // Compares the class's runtime name with its source name. If the build renamed
        // BumpVersion, getName differs and an error item is recorded; otherwise an info item is
        // recorded.
        if (!TextUtils.equals("com.norrinix.reaper.BumpVersion",BumpVersion.class.getName())) {
            StringBuilder sb = new StringBuilder();
            sb.append("代码混淆规则没有生效，SDK代码混淆后会引起未知错误，请根据接入文档加入相关混淆规则，并确保生效！");
            Logger.e(TAG,sb.toString());
            createComponent("e", sb.toString());
        } else {
            Logger.i(TAG, "SDK代码没有混淆");
            createComponent("i", "SDK代码没有混淆");
        }
    }

    /**
     * 检测目前广点通文件配置
     *
     * @param componentItem 这里广点通上级组件
     */
    private void checkGdtFileProvider(LogItem componentItem) {
        // 检测广点通FileProvider的authorities和paths配置
        checkFileProviderPaths("com.qq.e.comm.GDTFileProvider", context.getPackageName() + ".gdt.fileprovider", componentItem);
    }

    /**
     * 验证穿山甲必要的so文件完整性
     *
     * @param componentItem 这里穿山甲上级组件
     */
    private void checkCsjSoFiles(LogItem componentItem) {
        // The list comes from the Build ABI fields, so this reflects the device rather than the
        // APK contents.
        List<String> abiList = getSupportedAbis();
        if (abiList == null || abiList.size() == 0) {
            // 获取不到支持的abi类型
            Logger.e(TAG, "checkCSJSoFile " + "abi get null");
        } else {
            Logger.e(TAG, "checkCSJSoFile Support Abi: " + abiList.toString());
            // A device that lists mips or mips64 with at most two ABIs is checked for one library
            // only. For example, ["mips"] expects just libtobEmbedEncrypt.so, while
            // ["arm64-v8a","armeabi-v7a","armeabi"] uses the version table.
            if ((abiList.contains("mips")||abiList.contains("mips64"))&&abiList.size()<=2){
                checkSoFiles(componentItem, new String[]{"libtobEmbedEncrypt.so"});
            } else {
                checkSoFiles(componentItem, getExpectedSoFiles());
            }
        }
    }

    /**
     * Creates a top-level item: a null parent leaves parentId unset.
     */
    private LogItem createComponent(String level, String componentInfo) {
        return addSubComponent(null,level,componentInfo);
    }

    /**
     * Every item that is kept in the list goes through here, so each one is added to components.
     */
    private LogItem addSubComponent(LogItem parentItem, String level, String componentInfo) {
        return buildComponent(parentItem, level, componentInfo, true);
    }

    /**
     * The added flag is false only for the hardware item, which is sent on its own instead of
     * being queued in components.
     */
    private LogItem buildComponent(LogItem parentItem, String level, String componentInfo, boolean added) {
        // When ProviderUris.switchStatus is 0, nothing is built or recorded and null is returned. Every
        // create/add helper then yields null, and checkHardwareAcceleration stops early on that
        // null.
        if (ProviderUris.switchStatus == 0) {
            return null;
        }

        LogItem item = new LogItem();
        // Post-increment: the first item gets id "1" and the counter moves to 2.
        item.setId(String.valueOf(componentIndex++));
        // The timestamp is wall-clock milliseconds, stored as a string.
        item.setTime(String.valueOf(System.currentTimeMillis()));
        item.setLevel(level);

        // Only children carry parentId; it stores the parent's id string, not a reference to the
        // parent.
        if (parentItem != null) {
            item.setParentId(parentItem.getId());
        }
        item.setInfo(componentInfo);

        Logger.i(TAG, "addBaseComponent: " + item.toString());
        if (added) {
            components.add(item);
        }
        return item;
    }

    /**
     * 验证FileProvider的android:authorities和paths配置是否正常.
     *
     * @param authority FileProvider必须的android:authorities，具体参考对应SDK文档
     * @param providerName FileProvider的类名
     * @param logItem 上级组件
     */
    private void checkFileProviderPaths(String providerName, String authority, LogItem logItem) {
        // resolveContentProvider looks up the declared provider by authority. A null result means
        // no provider with this exact authority resolves, and the method stops after recording one
        // error child.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (providerInfo == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("    AndroidManifest.xml中FileProvider配置异常：android:authorities，请参考接入文档\n    "+
                     providerName + "对应的android:authorities必须为" + authority + "，否则会影响下载类转化，降低收入。");
            Logger.e(TAG, sb.toString());
            addSubComponent(logItem, "e", sb.toString());
            return;
        }
        // Reads the XML resource named by the provider's android.support.FILE_PROVIDER_PATHS
        // meta-data; a null parser means that meta-data is absent or cannot be loaded.
        XmlResourceParser xmlParser = providerInfo.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
        if (xmlParser == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("    AndroidManifest.xml中FileProvider配置异常：" + providerName + " Missing android.support.FILE_PROVIDER_PATHS meta-data");
            Logger.e(TAG, sb.toString());
            addSubComponent(logItem, "e", sb.toString());
        } else {
            try {
                List<String> keyList = new ArrayList<>();
                // Walks every parser event until END_DOCUMENT. Only start tags with a non-empty
                // name attribute are collected, so a root element without a name contributes
                // nothing.
                while (true) {
                    int event = xmlParser.next();
                    if (event == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    String tag;
                    String namePath = null;
                    String namePathValue = null;
                    String path = null;
                    String pathValue = null;
                    if (event == XmlPullParser.START_TAG) {
                        tag = xmlParser.getName();
                        namePath = "name";
                        // The null namespace reads the plain unprefixed attribute; path is read
                        // only for the log line.
                        namePathValue = xmlParser.getAttributeValue(null, namePath);
                        path = "path";
                        pathValue = xmlParser.getAttributeValue(null, path);
                        if (!TextUtils.isEmpty(namePathValue)) {
                            keyList.add(namePathValue);
                            Logger.i(TAG, "checkFileProvider. tag: " + tag + ", name: " + namePathValue + ", path: " + pathValue);
                        }
                    }
                }
                StringBuilder extraSb = new StringBuilder();
                // 广点通检测
                if (isGdtSdkIntegrated()) {
                    // Both path names must be present; if either one is missing, a single combined
                    // error with the XML to add is recorded.
                    if (!(keyList.contains("gdt_sdk_download_path1") && keyList.contains("gdt_sdk_download_path2"))) {
                        extraSb.append("    AndroidManifest.xml中" + providerName + "配置异常:\n");
                        extraSb.append("    必须在android:resource对应的xml中添加下面路径，否则会影响下载类广告转化，从而影响收益！\n");
                        extraSb.append("    <!-- 这个下载路径也不可以修改，必须为GDTDOWNLOAD -->\n");
                        extraSb.append("    <external-cache-path name=\"gdt_sdk_download_path1\" path=\"com_qq_e_download\" />\n");
                        extraSb.append("    <cache-path name=\"gdt_sdk_download_path2\" path=\"com_qq_e_download\" />");
                    }
                }
                // An empty builder means both names were found, so nothing more is recorded for a
                // correctly configured provider.
                if (extraSb.length() > 0) {
                    Logger.e(TAG, extraSb.toString());
                    addSubComponent(logItem,"e",extraSb.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } finally {
                // Runs on both success and parse failure; parse errors are only printed and add no
                // item.
                xmlParser.close();
            }
        }
    }

    /**
     * 验证So的完整性.
     *
     * @param logItem      上级组件
     * @param neededSoFile 需要检测的so文件
     */
    private void checkSoFiles(LogItem logItem, String[] neededSoFile) {
        try {
            // A null or empty list means nothing is expected, so no item is recorded.
            if (neededSoFile == null || neededSoFile.length == 0) {
                return;
            }
            PackageManager pm = packageManager;
            String packageName = context.getPackageName();
            // The directory comes from the installed package's ApplicationInfo, so it is the path
            // where the system placed extracted native libraries.
            ApplicationInfo appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
            String nativeLibraryDir = appInfo.nativeLibraryDir;
            Logger.e(TAG, "checkSoFile Library Dir: " + nativeLibraryDir);
            StringBuilder sb = new StringBuilder();
            File libraryDir = new File(nativeLibraryDir);
            // A missing directory produces one error and skips the per-file comparison.
            if (!libraryDir.exists()) {
                sb.append("    so库所在的文件夹不存在，请检查apk是否正常打包,如果未打包会导致应用运行异常。");
                Logger.e(TAG, sb.toString());
                addSubComponent(logItem, "e", sb.toString());
                return;
            }
            // listFiles returns null when the path is not a readable directory; null and empty are
            // both reported as missing so files.
            File[] soFiles = libraryDir.listFiles();
            if (soFiles == null || soFiles.length == 0) {
                sb.append("    so文件不存在，请检查apk是否正常打包,如果未打包会导致应用运行异常。");
                Logger.e(TAG, sb.toString());
                addSubComponent(logItem, "e", sb.toString());
                return;
            }
            // Each expected name is matched exactly and case-sensitively against the directory
            // entries. Every missing name adds one line, so all gaps are reported in a single
            // item.
            for (String soFile : neededSoFile) {
                boolean isExist = false;
                for (File eachFile : soFiles) {
                    if (eachFile.getName().equals(soFile)) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    sb.append("    " + soFile + " 库未被打包到apk文件中。\n");
                }
            }
            String result = sb.toString();
            // An empty result means every expected file was found, and no item is added.
            if (result == null || result.length() == 0) {
                return;
            }
            Logger.e(TAG, result);
            addSubComponent(logItem, "e", result);
        } catch (Throwable e) {
            // Failures here are only logged; no item is recorded for them.
            Logger.e(TAG, "checkSoFile error. exception: " + e.getMessage());
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records device ABIs, the APK path, the native library directory and the ABIs packaged in the
     * APK, all under one parent item.
     */
    private void checkNativeLibraryDir() {
        List<String> abiList = getSupportedAbis();
        if (abiList == null || abiList.size() == 0) {
            // 获取不到支持的abi类型
            Logger.e(TAG, "checkNativeLibraryDir " + "abi get null");
            // Without device ABIs the whole section is skipped, including the APK scan.
            return;
        }
        Logger.e(TAG, "Support Abi: " + abiList.toString());
        // The APK path, the library path and the packaged-ABI children all hang under this item.
        LogItem logItem = createComponent("i", "设备支持的ABI：" + abiList.toString());

        try {
            PackageManager pm = packageManager;
            String packageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
            Context appContext = context.getApplicationContext();
            // getPackageResourcePath gives the path of the installed base APK, which is then
            // opened as a zip.
            String apkPath = appContext.getPackageResourcePath();
            Logger.e(TAG, "Apk Path: " + apkPath);
            addSubComponent(logItem, "i", "APK路径：" + apkPath);
            Logger.e(TAG, "Native Library Dir: " + appInfo.nativeLibraryDir);
            addSubComponent(logItem, "i", "so库路径：" + appInfo.nativeLibraryDir);
            File apkFile = new File(apkPath);
            recordLibDir(logItem, apkFile);
        } catch (Throwable e) {
            Logger.e(TAG, "Check native library dir error. exception: " + e.getMessage());
        }
    }

    /**
     * Opens the APK as a zip and sends every entry whose name starts with "lib" to the
     * path-walking overload. It then records the collected ABI set as one child item.
     */
    private void recordLibDir(LogItem logItem, File apkFile) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkFile);
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                final ZipEntry zipEntry = entries.nextElement();
                final String name = zipEntry.getName();
                // For an entry such as lib/arm64-v8a/libfoo.so, the overload walks up to the ABI
                // folder. A root-level entry such as library.txt has no parent and adds nothing.
                if (name.startsWith("lib")) {
                    recordLibDir(new File(name));
                }
            }
            String libDirStr = "APK支持的ABI：" + apkAbis.toString();
            Logger.e(TAG, libDirStr);
            addSubComponent(logItem, "i", libDirStr);
            // Cleared only after a successful scan; if opening or reading the zip throws, the
            // clear is skipped.
            apkAbis.clear();
        } catch (Throwable e) {
            Logger.e(TAG, "readZipFile" + " error." + " exception: " + e.getMessage());
        } finally {
            try {
                // The zip is closed on every path, and a failure while closing is ignored.
                if (zipFile != null) zipFile.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Walks up the path until the parent is exactly "lib" and records that level's name. For
     * lib/x86/sub/a.so it walks to lib/x86/sub, then lib/x86, whose parent is lib, so it adds x86.
     * A path whose chain never reaches a lone "lib" adds nothing.
     */
    private void recordLibDir(File file) {
        String parent = file.getParent();
        if (!TextUtils.isEmpty(parent)) {
            if (TextUtils.equals("lib", parent)) {
                apkAbis.add(file.getName());
            } else {
                File parentFile = file.getParentFile();
                if (parentFile != null) {
                    recordLibDir(parentFile);
                }
            }
        }
    }


    /**
     * 验证必要的权限配置.
     */
    private void checkPermissions() {
        // Every permission result is a child of this one parent item.
        LogItem pLogItem = createComponent("i", "权限检查：");
        // 必须权限
        checkPermission(pLogItem, Manifest.permission.INTERNET, LEVEL_REQUIRED);
        // 强推荐权限
        checkPermission(pLogItem, Manifest.permission.READ_PHONE_STATE, LEVEL_STRONGLY_RECOMMENDED);
        checkPermission(pLogItem, Manifest.permission.ACCESS_COARSE_LOCATION,
                LEVEL_STRONGLY_RECOMMENDED);
        // 建议权限
        checkPermission(pLogItem, Manifest.permission.ACCESS_FINE_LOCATION, LEVEL_RECOMMENDED);
        checkPermission(pLogItem, Manifest.permission.WRITE_EXTERNAL_STORAGE, LEVEL_RECOMMENDED);
        checkPermission(pLogItem, Manifest.permission.ACCESS_NETWORK_STATE, LEVEL_RECOMMENDED);
        checkPermission(pLogItem, Manifest.permission.ACCESS_WIFI_STATE, LEVEL_RECOMMENDED);
        checkPermission(pLogItem, Manifest.permission.REQUEST_INSTALL_PACKAGES, LEVEL_RECOMMENDED);

        // 集成穿山甲时额外检查的权限
        if (isCsjSdkIntegrated()) {
            checkPermission(pLogItem, Manifest.permission.GET_TASKS, LEVEL_RECOMMENDED);
            checkPermission(pLogItem, Manifest.permission.WAKE_LOCK, LEVEL_RECOMMENDED);
        }

    }

    /**
     * 根据版本获取预期So.
     *
     * @return 需要检测的So
     */
    private String[] getExpectedSoFiles() {
        // This default list is kept when csjSdkVersion is older than every threshold below.
        String soFile[] = new String[]{
                "libavmdl_lite.so",
                "libbuffer_pg.so",
                "libEncryptor.so",
                "libfile_lock_pg.so",
                "libPglmetasec_ml.so",
                "libtobEmbedEncrypt.so",
                "libttmplayer_lite.so",
        };

        if (compareVersion("4.1.0.5", csjSdkVersion) <= 0) {
            // 4.1.0.5 支持
            soFile = new String[]{
                    "libpangleflipped.so",
            };
        } else if (compareVersion("4.0.0.2", csjSdkVersion) <= 0) {
            // 4.0.0.2
            soFile = new String[]{
                    "libavmdl_lite.so",
                    "libbuffer_pg.so",
                    "libEncryptor.so",
                    "libfile_lock_pg.so",
                    "libPglmetasec_ml.so",
                    "libtobEmbedEncrypt.so",
                    "libttmplayer_lite.so",
            };
        } else if (compareVersion("3.9.0.0", csjSdkVersion) <= 0) {
            // 3.9.0.0
            soFile = new String[]{
                    "libavmdl.so",
                    "libbuffer_pg.so",
                    "libEncryptor.so",
                    "libfile_lock_pg.so",
                    "libPglmetasec_ml.so",
                    "libtobEmbedEncrypt.so",
                    "libttmplayer_lite.so",
            };
        } else if (compareVersion("3.6.1.4", csjSdkVersion) <= 0) {
            // 3.6.1.4
            soFile = new String[]{
                    "libbuffer_pg.so",
                    "libEncryptor.so",
                    "libfile_lock_pg.so",
                    "libmetasec_ml.so",
                    "libtobEmbedEncrypt.so",
            };
        } else if (compareVersion("3.4.5.0", csjSdkVersion) <= 0) {
            // 3.4.5.0
            soFile = new String[]{
                    "libbuffer_pg.so",
                    "libEncryptor.so",
                    "libfile_lock_pg.so",
                    "libnms.so",
                    "libtobEmbedEncrypt.so",
            };
        } else if (compareVersion("3.2.0.6", csjSdkVersion) <= 0) {
            // 3.2.0.6
            soFile = new String[]{
                    "libbuffer_pg.so",
                    "libfile_lock_pg.so",
                    "libnms.so",
                    "libtobEmbedEncrypt.so",
            };
        }

        return soFile;
    }

    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = versionPart(pa, i) - versionPart(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps the leading digits of a part: "1-beta" becomes 1. A part that starts with a
        // non-digit, such as "rc1", counts as 0.
        String digits = parts[i].replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * 验证必要的权限配置
     *
     * @param permission 权限
     * @param level      权限等级，高中低
     */
    private void checkPermission(LogItem logItem, String permission, int level) {
        // Level 3 and any unlisted level share this default label.
        String levelStr = "建议";
        if (level == LEVEL_REQUIRED) {
            levelStr = "必须";
        } else if (level == LEVEL_STRONGLY_RECOMMENDED) {
            levelStr = "强烈建议";
        }

        try {
            String msg;
            // checkCallingOrSelfPermission checks the app's own grant when it is not inside an IPC
            // call from another process.
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                msg = String.format("未授权权限%s，权限级别：" + levelStr, permission);
                // Only the required and strongly recommended levels escalate a missing grant to an
                // error item.
                if (level == LEVEL_REQUIRED || level == LEVEL_STRONGLY_RECOMMENDED) {
                    Logger.e(TAG, msg);
                    addSubComponent(logItem, "e", msg);
                } else{
                    Logger.i(TAG, msg);
                    addSubComponent(logItem, "i", msg);
                }
            } else {
                msg = String.format("已获得%s权限授权，权限级别：" + levelStr, permission);
                Logger.i(TAG, msg);
                addSubComponent(logItem, "i", msg);
            }
        } catch (Throwable e) {
            Logger.e(TAG, "Check required Permissions error. " + e.getMessage());
        }
    }

    /**
     * 检测对应的activity配置.
     *
     * @param targetActivityClass 目标Activity
     */
    private void checkActivities(LogItem logItem, Class<?>... targetActivityClass) {
        // Each class is resolved with an explicit intent; a null resolveActivity result means no
        // matching activity is declared in the manifest.
        for (Class targetClass : targetActivityClass) {
            try {
                Intent i = new Intent();
                i.setClass(context, targetClass);
                if (null == packageManager.resolveActivity(i, 0)) {
                    Logger.e(TAG, String.format("Activity[%s] is required in AndroidManifest.xml", targetClass.getName()));
                    addSubComponent(logItem, "e", String.format("Activity %s必须在AndroidManifest.xml中定义，否则会影响广告转化", targetClass.getName()));
                }
            } catch (Throwable e) {
                Logger.e("Exception while checking required activities", e.getMessage());
            }
        }
    }

    /**
     * 检测对应的service配置.
     *
     * @param targetServiceClass 目标Service
     */
    private void checkServices(Class<?>... targetServiceClass) {
        // Resolves each class as an explicit service intent; a failure is only logged and adds no
        // item.
        for (Class targetClass : targetServiceClass) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, targetClass);
                intent.resolveActivity(packageManager);
                if (null == packageManager.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                    Logger.e(TAG, String.format("Service[%s] is required in AndroidManifest.xml", targetClass.getName()));
                }
            } catch (Throwable e) {
                Logger.e(TAG, "Exception while checking required services. " + e.getMessage());
            }
        }
    }

    /**
     * 检测FileProvider是否正常注册.
     *
     * @param providerClass FileProvider
     * @param authority     对应的authority
     */
    private void checkFileProviderRegistered(LogItem logItem, Class providerClass, String authority) {
        // Only a missing provider is reported; a registered provider adds no item.
        ProviderInfo info = packageManager.resolveContentProvider(authority,
                PackageManager.GET_META_DATA);
        // Only a missing provider is reported; a registered one adds nothing.
        if (null == info) {
            try {
                Logger.e(TAG, String.format("FileProvider %s is required in AndroidManifest.xml", providerClass.getName()));
                addSubComponent(logItem, "e", String.format("FileProvider %s必须在AndroidManifest.xml中定义，否则会影响广告转化", providerClass.getName()));
            } catch (Throwable e) {
                Logger.e(TAG, "Check required FileProvider error. " + e.getMessage());
            }
        }
    }

    /**
     * 对于硬件加速的验证
     * 检查activity的window、ActivityInfo以及containerView是否开启硬件加速.
     *
     * @param activity      外部接入activity
     * @param containerView 外部接入view
     */
    public void checkHardwareAcceleration(final Activity activity, final View containerView) {
        // Posted to AsyncHandler, so the result is recorded later rather than during this call.
        // Any one of the three sources below is enough to report hardware acceleration as enabled.
        AsyncHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isHw = false;
                    if (activity != null) {
                        Window window = activity.getWindow();
                        if (window != null) {// may null
                            // Reads the flag from the window's current layout attributes.
                            int wndFlags = window.getAttributes().flags;
                            if ((wndFlags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0) {
                                Logger.i(TAG, "window(self) true");
                                isHw = true;
                            }
                        }
                        try {
                            // The manifest-level flag, read from the ActivityInfo of this
                            // activity's own component.
                            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
                            if ((activityInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0) {
                                Logger.i(TAG, "ActivityInfo(self) true");
                                isHw = true;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            Logger.e(TAG, "getActivityInfo(self) should not fail");
                        }
                    }
                    // Checked even when activity is null, so a view alone can decide the result.
                    if (containerView != null && containerView.isHardwareAccelerated()) {
                        isHw = true;
                    }

                    Logger.i(TAG, "containerView support:" + isHw);

                    String support = isHw ? "开屏Activity支持硬件加速" : "开屏Activity不支持硬件加速";
                    if (isHw) {
                        Logger.e(TAG, "Support HardwareAcceleration.");
                    } else {
                        Logger.e(TAG, "Do not support HardwareAcceleration.");
                    }

                    // Built with added=false, so this item is not queued in components; it is null
                    // while recording is off, and then nothing is sent.
                    LogItem logItem = buildComponent(null, "e", support, false);
                    if (logItem == null) {
                        return;
                    }
                    // Replaces the counter id with the fixed hardwareItemId; the counter has still
                    // advanced by one.
                    logItem.setId(hardwareItemId);

                    // Sent on its own here, separately from the delayed batch of checkEnvironment.
                    RuntimeBaseInfoManager.getInstance().insertBaseComponentInfo(context, logItem);
                } catch (Throwable e) {
                    if (Logger.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取当前设备支持的abi(Application Binary Interface)
     *
     * @return 支持的abi
     */
    private List<String> getSupportedAbis() {
        String[] mSupportedAbis = null;
        // API 21 and newer list all supported ABIs in preference order; older releases expose only
        // the two legacy fields.
        if (Build.VERSION.SDK_INT >= 21) {
            mSupportedAbis = Build.SUPPORTED_ABIS;
        } else {
            mSupportedAbis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        }
        List<String> abiList = new ArrayList<String>();
        // The list is empty rather than null when no ABIs are reported.
        if (mSupportedAbis != null && mSupportedAbis.length > 0) {
            abiList.addAll(Arrays.asList(mSupportedAbis));
        }
        return abiList;
    }

    private void checkWechatSdk(){
        try{
            // The class is loaded by name, so this code has no compile-time link to it. When it is
            // absent, the exception is caught and an error item is recorded.
            Class<?> buildConfigClass = Class.forName("com.tencent.mm.opensdk.constants.Build");
            // The field is static, so the object passed to get is ignored.
            String wechatVersion = (String)buildConfigClass.getField("SDK_VERSION_NAME").get(buildConfigClass);
            Logger.e(TAG,"微信OpenSDK version: "+wechatVersion);

            createComponent("i","微信OpenSDK版本号: "+wechatVersion);
        }catch (Throwable e){
            Logger.e(TAG,"未集成微信OpenSDK。");
            createComponent("e","未集成微信OpenSDK。");
        }
    }

    /**
     * Null means the version has not been fetched yet. The fetch stores "" on failure, so a
     * missing SDK is looked up only once.
     */
    private boolean isGdtSdkIntegrated() {
        if (gdtSdkVersion == null) fetchGdtSdkVersion();
        return !TextUtils.isEmpty(gdtSdkVersion);
    }

    private boolean isCsjSdkIntegrated() {
        if (csjSdkVersion == null) fetchCsjSdkVersion();
        return !TextUtils.isEmpty(csjSdkVersion);
    }

    /**
     * The version call doubles as a presence probe: if it throws anything, such as a missing
     * class, the SDK counts as absent. Unlike GDT and CSJ, the lookup runs again on every call.
     */
    private boolean isBaiduSdkIntegrated() {
        try {
            baiduSdkVersion = AdSettings.getSDKVersion();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private boolean isKsSdkIntegrated() {
        try {
            ksSdkVersion = KsAdSDK.getSDKVersion();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private boolean isIqySdkIntegrated() {
        try {
            // getAdClient is called only as a presence probe; the version is then read
            // reflectively from the static SDK_VERSION field.
            QySdk.getAdClient();
            iqySdkVersion = (String) QySdk.class.getDeclaredField("SDK_VERSION").get(QySdk.class);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private boolean isJdSdkIntegrated() {
        try {
            jdSdkVersion = JadYunSdk.getSDKVersion();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    private String fetchGdtSdkVersion() {
        // Set to "" before the call, so a failure leaves a non-null empty value that
        // isGdtSdkIntegrated treats as absent without fetching again.
        gdtSdkVersion = "";
        try {
            gdtSdkVersion = SDKStatus.getIntegrationSDKVersion();
        } catch (Throwable e) {
        }
        return gdtSdkVersion;
    }

    private String fetchCsjSdkVersion() {
        // Same pattern as the GDT fetch: "" marks a failed lookup so it is not retried.
        csjSdkVersion = "";
        try {
            csjSdkVersion = TTAdSdk.getAdManager().getSDKVersion();
        } catch (Throwable e) {
        }
        return csjSdkVersion;
    }
}
