/*
 * Downloads and loads a dex plugin through PluginManager and turns the plugin system's events into
 * calls on one PluginCallback. Download, reload, version and path lookups all use the plugin id
 * that the callback reports, so most methods do nothing or return an empty default until
 * setCallback has run. When the plugin system asks to load, the plugin file is checked by building
 * a DexClassLoader over it. newPluginInstance builds a loader again, loads the named class, caches
 * it in a static map, and calls its no-argument constructor.
 */
package com.tencent.tbs.dexplugin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.common.plugin.IQBPluginSystemCallback;
import com.tencent.common.plugin.QBPluginItemInfo;
import com.tencent.common.plugin.QBPluginSystem;
import com.tencent.common.utils.FileUtils;
import com.tencent.common.utils.LogUtils;
import com.tencent.mtt.external.reader.facade.IDexPluginLoader;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DexPluginLoader
  implements IQBPluginSystemCallback, QBPluginSystem.ILoadPluginCallback, IDexPluginLoader
{
  // Plugin classes already loaded, keyed by class name
  private static Map<String, Class<?>> classCache = new HashMap<>();
  Context context = null;
  IDexPluginLoader.PluginCallback callback = null;
  /**
   * Parent of every DexClassLoader created here, so plugin classes can resolve types visible to
   * the host loader.
   */
  ClassLoader classLoader = null;
  PluginManager pluginManager;
  
  public DexPluginLoader(Context context, ClassLoader classLoader)
  {
    this.context = context;
    this.classLoader = classLoader;
    this.pluginManager = new PluginManager(context);
  }
  
  @Override
  public void startDownload(int pluginId)
  {
    // Passes itself in both callback roles, so the plugin system's download and prepare events for
    // this id come back to this object.
    this.pluginManager.downloadPlugin(pluginId, this, this, false, false);
  }
  
  @Override
  public void reload()
  {
    // Without a callback there is no plugin id, so the reload is skipped silently; reloadCached
    // and getPluginVersion use the same guard.
    if (this.callback != null)
    {
      int pluginId = this.callback.getPluginId();
      this.pluginManager.loadPlugin(pluginId, this);
    }
  }
  
  @Override
  public void clearCallback()
  {
    // Events that arrive later are still received but are dropped by the null checks.
    this.callback = null;
  }
  
  @Override
  public void reloadCached(boolean flag)
  {
    if (this.callback != null)
    {
      int pluginId = this.callback.getPluginId();
      this.pluginManager.preparePlugin(pluginId, this, this, flag);
    }
  }
  
  @Override
  public void setCallback(IDexPluginLoader.PluginCallback callback)
  {
    this.callback = callback;
  }
  
  @Override
  public int getPluginVersion()
  {
    // Stays 0 when no callback is set.
    int version = 0;
    if (this.callback != null)
    {
      int pluginId = this.callback.getPluginId();
      version = this.pluginManager.getPluginVersion(pluginId);
    }
    return version;
  }
  
  @Override
  public Object newPluginInstance()
  {
    if (this.callback != null) {
      // Returns null when no callback is set, or when the class cannot be loaded or constructed.
      return instantiate(getPluginPath(), this.callback.getPluginFileName(), this.callback.getPluginClassName(), true);
    }
    return null;
  }
  
  @Override
  public String getPluginDir()
  {
    String path = "";
    if (this.callback != null)
    {
      int pluginId = this.callback.getPluginId();
      path = this.pluginManager.getPluginPath(pluginId);
    }
    return path;
  }
  
  public void onPrepareStart(String pluginName) {}
  
  @Override
  public void onPrepareFinished(String pluginName, QBPluginItemInfo itemInfo, int result, int errorCode)
  {
    if (this.callback != null) {
      // A result of 0 reports success with 0. Any other result is reported with its error code,
      // except code 3010, which triggers no callback at all.
      if (result == 0) {
        this.callback.onLoadSuccess(0);
      } else if (errorCode != 3010) {
        this.callback.onLoadFailed(errorCode);
      }
    }
  }
  
  public void onDownloadCreateed(String pluginName, String url) {}
  
  public void onDownloadStart(String pluginName, int size)
  {
    if (this.callback != null) {
      this.callback.onDownloadStart(size);
    }
  }
  
  public void onDownloadProgress(String pluginName, int progress, int total)
  {
    if (this.callback != null) {
      // Only the progress value is forwarded; total is dropped.
      this.callback.onDownloadProgress(progress);
    }
  }
  
  public void onDownloadSuccessed(String pluginName, String filePath) {}
  
  public void onNeedDownloadNotify(String pluginName, boolean needNotify) {}
  
  public int load(String pluginName, QBPluginItemInfo itemInfo, int flags)
  {
    // The plugin system receives 0 when the file is loadable and 1 otherwise.
    String pluginPath = getPluginPath();
    String fileName = getPluginFileName();
    return checkPluginFile(pluginPath, fileName);
  }
  
  // Returns 0 if the plugin file exists and a class loader can be created for it, 1 otherwise
  int checkPluginFile(String pluginPath, String fileName)
  {
    boolean loadable = false;
    File pluginFile = new File(pluginPath, fileName);
    // The class loader is built only to prove that it can be built, then discarded; instantiate
    // creates its own.
    if ((pluginFile.exists()) && (createClassLoader(this.context, pluginPath, fileName) != null)) {
      loadable = true;
    }
    return loadable ? 0 : 1;
  }
  
  String getPluginPath()
  {
    String path = "";
    if (this.callback != null)
    {
      int pluginId = this.callback.getPluginId();
      path = this.pluginManager.getPluginPath(pluginId);
    }
    return path;
  }
  
  String getPluginFileName()
  {
    String fileName = "";
    if (this.callback != null) {
      fileName = this.callback.getPluginFileName();
    }
    return fileName;
  }
  
  private DexClassLoader createClassLoader(Context context, String pluginPath, String fileName)
  {
    if (context == null) {
      return null;
    }
    // The private directory and the native library path come from the application context, not
    // from the context passed in.
    Context appContext = context.getApplicationContext();
    // A private app directory, created if missing. It doubles as the optimized-dex
    // output and the fallback location of the plugin file.
    File outputDir = appContext.getDir("dynamic_jar_output", Context.MODE_PRIVATE);
    if (outputDir == null) {
      return null;
    }
    File dexFile;
    // An empty plugin path, as getPluginPath returns when no callback is set, falls back to the
    // file inside the output directory.
    if (TextUtils.isEmpty(pluginPath)) {
      dexFile = new File(outputDir, fileName);
    } else {
      dexFile = new File(pluginPath, fileName);
    }
    LogUtils.d("mttlocalcheck", "[getDexClassLoader] dexFile path:" + dexFile.getAbsolutePath());
    DexClassLoader loader = null;
    try
    {
      String libPath = FileUtils.getNativeLibraryDir(appContext);
      LogUtils.d("mttlocalcheck", "libPath:" + libPath);
      String outputPath = outputDir.getAbsolutePath();
      // Native libraries resolve from the app's library directory; the optimized dex goes to the
      // output directory.
      loader = new DexClassLoader(dexFile.getAbsolutePath(), outputPath, libPath, this.classLoader);
    }
    catch (Exception e)
    {
      // A construction failure is logged and yields null, which checkPluginFile treats as not
      // loadable.
      LogUtils.d("mttlocalcheck", "[getDexClassLoader] " + fileName + " failed");
      e.printStackTrace();
    }
    return loader;
  }
  
  Object instantiate(String pluginPath, String fileName, String className, boolean useCache)
  {
    Class<?> pluginClass = null;
    Object instance = null;
    // The context comes from ReaderEngine rather than this.context, so instantiate does not depend
    // on the context given to the constructor.
    Context appContext = com.tencent.mtt.external.reader.engine.ReaderEngine.getInstance().getContext();
    // A fresh loader is built on every call, even when the class then comes from the cache.
    DexClassLoader dexClassLoader = createClassLoader(appContext, pluginPath, fileName);
    if (useCache) {
      pluginClass = classCache.get(className);
    }
    if ((pluginClass == null) && (dexClassLoader != null)) {
      try
      {
        LogUtils.d("mttlocalcheck", "getDexClassInstance classLoader:" + dexClassLoader.toString() + " classPath:" + className);
        pluginClass = dexClassLoader.loadClass(className);
        if ((useCache) && (pluginClass != null)) {
          classCache.put(className, pluginClass);
        }
        LogUtils.d("mttlocalcheck", "getDexClassInstance  dexClass:" + className);
      }
      catch (Exception e)
      {
        // A missing class or a load error leaves pluginClass null, so the method returns null.
        LogUtils.d("mttlocalcheck", "[getDexClass] " + className + " failed");
        e.printStackTrace();
      }
    }
    // No constructor arguments are passed, so argTypes ends up empty and only a zero-parameter
    // constructor can match. Example: with constructors (Context) and (), the first is skipped
    // because it has 1 parameter against 0 arguments. The second has nothing to compare and is
    // chosen.
    Object[] args = new Object[0];
    if (pluginClass != null) {
      try
      {
        Class[] argTypes = null;
        if ((args != null) && (args.length >= 0))
        {
          argTypes = new Class[args.length];
          for (int i = 0; i < args.length; i++) {
            argTypes[i] = args[i].getClass();
          }
        }
        Constructor[] constructors = pluginClass.getDeclaredConstructors();
        LogUtils.d("mttlocalcheck", "[constructors] " + constructors);
        // Pick the first constructor whose parameters accept the argument types
        Constructor matchedConstructor = null;
        if (constructors != null) {
          for (int j = 0; j < constructors.length; j++)
          {
            Constructor candidate = constructors[j];
            Class[] paramTypes = candidate.getParameterTypes();
            if (paramTypes == null)
            {
              if (argTypes != null) {
                continue;
              }
            }
            else if ((argTypes == null) || (paramTypes.length != argTypes.length)) {
              continue;
            }
            // For a zero-length parameter list the loop below does not run, so the candidate
            // counts as a match.
            int count = paramTypes != null ? paramTypes.length : 0;
            boolean matches = true;
            for (int m = 0; m < count; m++) {
              if (!paramTypes[m].isAssignableFrom(argTypes[m])) {
                matches = false;
              }
            }
            if (matches)
            {
              matchedConstructor = candidate;
              break;
            }
          }
        }
        // Instance stays null when no constructor matched. Any reflective exception listed below
        // is printed and also leaves null.
        instance = matchedConstructor != null ? matchedConstructor.newInstance(args) : null;
      }
      catch (IllegalArgumentException e)
      {
        e.printStackTrace();
      }
      catch (InstantiationException e)
      {
        e.printStackTrace();
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
      }
      catch (InvocationTargetException e)
      {
        e.printStackTrace();
      }
    }
    return instance;
  }
}
