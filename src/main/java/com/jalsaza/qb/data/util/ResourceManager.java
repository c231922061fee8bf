package com.jalsaza.qb.data.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalsaza.util.CommonUtils;
import com.jalsaza.util.FileUtils;
import com.jalsaza.util.HashUtils;
import com.jalsaza.util.StorageUtils;
import com.jalsaza.qb.QBApplication;
import com.jalsaza.qb.entity.MaterialData;
import com.jalsaza.qb.entity.Option;
import com.jalsaza.qb.entity.Question;
import com.jalsaza.qb.entity.SourceType;
import com.jalsaza.qb.entity.StructuralAnalysisInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Maps the image and formula resources of questions and materials to paths in a local cache directory.
 */
public class ResourceManager {
	private static final String				TAG			= ResourceManager.class.getSimpleName();
	private Context							context;
	/**
	 * Created on the first getInstance call and then kept for the life of the process.
	 */
	private static ResourceManager			instance	= null;
	/** Storage roots whose "tiku" directories are cleared or chosen as cache */
	private List<String>					storageRoots;
	private File							cacheDir;
	/** Free space a cache directory must have */
	private final int						maxCacheBytes					= 5 * 1024 * 1024;
	private final String						rootDirName		= "tiku";
	private final String						noMediaName		= ".nomedia";

	/**
	 * Keeps only the application context, so the singleton holds no activity. Storage roots come
	 * from one of three sources by SDK level: 19 and up, 15 to 18, or 14 and below.
	 */
	private ResourceManager(Context context) {
		this.context = context.getApplicationContext();
		storageRoots = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			storageRoots = StorageUtils.externalFilesDirs(this.context);
		} else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			storageRoots = StorageUtils.mountedVolumePaths(this.context);
		} else {
			storageRoots = StorageUtils.mountedStoragePaths();
		}
	}

	public static ResourceManager getInstance() {
		if (null == instance) {
			instance = new ResourceManager(QBApplication.getInstance());
		}
		return instance;
	}

	/**
	 * Rewrites the resource values of the question in place. The three structural analysis lists
	 * are handled only when the output type is "structural".
	 */
	public final void localizeQuestion(Question question) {
		question.getId();
		localizeSourceTypes(question.getTiganList());
		localizeSourceTypes(question.getAnswer());
		localizeSourceTypes(question.getExplain());
		localizeOptions(question.getOption());
		if(TextUtils.equals(question.getOutput_type(), "structural")){
			localizeStructuralInfo(question.getStructural_analysis_info());
			localizeStructuralInfo(question.getStructural_analysis_info_pre());
			localizeStructuralInfo(question.getStructural_analysis_info_suf());
		}
	}

	public final void localizeMaterial(MaterialData material) {
		material.getData_id();
		localizeSourceTypes(material.getData_content());
	}

	/**
	 * Replaces the value of the resource with its local path. Except for audio, a "#" part of the url is kept.
	 */
	public final void localizeSourceType(SourceType st) {
		String type = st.getType();
		String value = st.getValue();
		String localPath = getLocalPath(type, value);
		// keep the part of the url from the last "#"
		if (!TextUtils.equals(type, "audio")) {
			// A "#" at index 0 is not carried over. For example, "x.png#40" ends with "#40", which
			// is appended to the local path.
			int i = value.lastIndexOf("#");
			if (i > 0) {
				String tail = value.substring(i);
				localPath += tail;
			}
		}
		st.setValue(localPath);
	}

	/**
	 * Builds the local path of a resource: a directory from the type and the hashed file name, plus the media file
	 * name found in the url ("default.png" if none).
	 */
	public final String getLocalPath(String type, String value) {
		// The hash input is the file name up to its first '.', or the empty string when there is
		// no dot.
		String fileName = FileUtils.getFileName(value);
		int i = fileName.indexOf('.');
		String hashStr;
		if (i == -1)
			hashStr = "";
		else
			hashStr = fileName.substring(0, i);
		// formula names of 32 or more characters are cut to 32, all others are hashed
		if (TextUtils.equals(type, "tex") && hashStr.length() >= 32) {
			hashStr = hashStr.substring(0, 32);
		} else {
			hashStr = HashUtils.hash(hashStr);
		}
		File cache = resolveCacheDir();
		File source = FileUtils.resolvePath(cache, type, hashStr.substring(0, 3));
		fileName = "default.png";
		// The last match in the part after the final '/' wins, and "default.png" is kept when
		// nothing matches.
		String filePath = value.substring(value.lastIndexOf('/') + 1);
		Pattern pname = Pattern.compile("[a-zA-Z0-9_-]+[\\.](avi|flv|mov|mpg|mpeg|mp3|mp4|wav|jpeg|gif|jpg|png|gif|bmp)");
		Matcher mat = pname.matcher(filePath);
		while (mat.find()) {
			fileName = mat.group();
		}

		File sourceFile = FileUtils.resolvePath(source, fileName);
		// A plain file at the directory path is deleted. The directory is created only when
		// nothing exists at that path.
		if (source.exists() && source.isFile()) {
			source.delete();
		} else {
			if (!source.exists()) {
				source.mkdirs();
			}
		}
		return sourceFile.getPath();
	}

	private File resolveCacheDir() {
		// The stored directory is reused only while it has more than 5 * 1024 * 1024 = 5,242,880
		// bytes free. Otherwise a directory is chosen again.
		if (null != this.cacheDir && StorageUtils.availableBytes(this.cacheDir.getPath()) > maxCacheBytes) {
			return this.cacheDir;
		} else {
			File cache = null;
			long sumBytes = maxCacheBytes;
			if (CommonUtils.isSdCardMounted()) {
				cache = context.getExternalFilesDir(rootDirName);
				long availableBytes = StorageUtils.availableBytes(cache.getPath());
				// With enough room in the external "tiku" directory, the "tiku" directories under
				// every storage root are emptied and removed.
				if (availableBytes >= maxCacheBytes) {
					// clear all sub dir named "tiku" of storage root-paths
					while (true) {
						File tikudir;
						for (String id : this.storageRoots) {
							tikudir = new File(id, rootDirName);
							try {
								if (tikudir.exists() && tikudir.isDirectory()) {
									FileUtils.cleanDirectory(tikudir);
								}
								tikudir.delete();
							} catch (IOException e) {
								// If cleaning fails, a directory that is still there gets a
								// ".nomedia" file.
								if (tikudir.exists() && tikudir.isDirectory()) {
									createNoMediaFile(tikudir);
								}
							}
						}
						break;
					}
				} else {
					// check & choose max available space of all storage .
					cache = null;
					// Picks the "tiku" directory under the root with the most free space above
					// the threshold. Cache stays null if no root has more.
					for (String id : this.storageRoots) {
						long checkA = StorageUtils.availableBytes(id);
						if (checkA > sumBytes) {
							sumBytes = checkA;
							cache = new File(id, rootDirName);
						}
					}
				}

				// Only a directory found here is remembered. The internal cache fallback is not
				// stored, so the next call checks again.
				if (cache != null) {
					cache.mkdirs();
					createNoMediaFile(cache);
					this.cacheDir = cache;
				} else {
					cache = context.getCacheDir();
				}
			} else {
				cache = context.getFilesDir();
			}
			return cache;
		}
	}

	/**
	 * Returns true only when this call created the file. It returns false when the file already
	 * exists or creation failed.
	 */
	private static boolean createNoMediaFile(File cache) {
		File file = new File(cache, ".nomedia");
		boolean createSuccess = false;
		if (!file.exists()) {

			try {
				createSuccess = file.createNewFile();
			} catch (IOException e) {
				createSuccess = false;
				e.printStackTrace();
			}
		}
		return createSuccess;
	}

	private void localizeStructuralInfo(ArrayList<StructuralAnalysisInfo> step) {
		if (step != null && !step.isEmpty()) {
			Iterator<StructuralAnalysisInfo> it = step.iterator();
			while (it.hasNext()) {
				StructuralAnalysisInfo s = it.next();
				localizeSourceTypes(s.getValue());
			}
		}
	}

	public final void localizeOptions(List<Option> options) {
		if (options != null && !options.isEmpty()) {
			Iterator<Option> it = options.iterator();
			while (it.hasNext()) {
				Option option = it.next();
				localizeSourceTypes(option.getContentList());
				localizeSourceTypes(option.getAnalysis());
			}
		}
	}

	/**
	 * Localizes the image and formula resources in the list.
	 */
	public final void localizeSourceTypes(List<SourceType> sts) {
		if (null != sts && !sts.isEmpty()) {
			Iterator<SourceType> it = sts.iterator();
			while (it.hasNext()) {
				SourceType st = it.next();
				String type = st.getType();
				if (TextUtils.equals(type, "img") || TextUtils.equals(type, "tex")) {
					localizeSourceType(st);
				}
			}
		}
	}

	/**
	 * Each constant carries the key name returned by getValue.
	 */
	public enum ResourceIdKey {
	    QUESTION("qid"), MATERIAL("mid"), RECOMMEND("drid");

	    private String name;

	    private ResourceIdKey(String id_name) {
	        this.name = id_name;
	    }

	    final String getValue() {
	        return this.name;
	    }
	}

}
