/*
 * Project-wide constants: server result codes, crash-log and image folder names, image URI scheme
 * prefixes, service-type values, and a default location and region ids. The two SD-card paths are
 * built from Environment.getExternalStorageDirectory() when the interface is first initialized,
 * not on each use.
 */
package com.bm.engine.comm;

import android.os.Environment;

import java.io.File;

/**
 * 项目常用常量定义接口
 */
public interface Constant {

	// 应用包名
	String PACKET_NAME = "com.bm.carmet";
	// 错误日志提交返回码
	String RESPONSE_CODE_SUCCESS = "000000";
	/**
	 * Both result codes are Strings, so compare them with equals; the success code keeps all six
	 * characters, leading zeros included.
	 */
	String RESPONSE_CODE_FAILED = "1";
	// 异常日志文件夹
	String FOLDER_EXCEPTION = "/CrashInfos";
	// 上传的错误日志文件名称
	String FILE_EXCEPTION = "CrashLog.txt";

	// 默认图片链接标记
	String DEFAUIT_IMGURL = "drawable://2131165786";

	// 图片本地缓存文件夹名称
	String IMAGE_CACHE_FOLDER = "/img_cache";
	// 图片资源文件夹
	String IMAGE_RES_FOLDER = "/img_res";
	// 图片保存文件夹
	String IMAGE_SAVE_FOLDER = "/img_save";
	// 应用SD卡文件夹
	String SD_CARD_FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ PACKET_NAME;
	// 抓取的图片的SD卡路径
	String CROP_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/crop_temp_image.jpg";
	// 图片链接前缀
	String SCHEME_FILE = "file:///";
	// 图片链接前缀
	String SCHEME_DRAWABLE = "drawable://";
	// 图片链接前缀
	String SCHEME_ASSETS = "assets://";
	// 图片链接前缀
	String SCHEME_PROVIDER = "content://";
	/**
	 * 接口返回的对象无数据的标志
	 */
	int RESPONSE_MSG_CODE_NODATA = 1;

	String LOGIN_TYPE = "loginType";

	int ServiceType_0 = 0;
	int ServiceType_1 = 1;
	int ServiceType_2 = 2;
	int ServiceType_3 = 3;

	// 默认的设定地址（西安）的经纬度
	String DEFAULT_LATLNG_LATITUDE = "34.259443";
	String DEFAULT_LATLNG_LONGITUDE = "108.947025";

	// 全国的区域id
	String REGIONID_ALL = "3743";

	// 西安市的区域id
	String REGIONID_XIAN = "3157";

}
