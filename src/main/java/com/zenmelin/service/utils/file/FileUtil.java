package com.zenmelin.service.utils.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * Returns true when the directory already exists; a plain file at this path is handed to
	 * mkdirs, which then returns false.
	 */
	public static boolean makeDir(File dir) {
		if(dir.exists() && !dir.isFile()){
			return dir.exists() && dir.isDirectory();
		}
		return dir.mkdirs();
	}
	
	public static boolean checkFileExist(File file){
		if(file == null)return false;
		return file.exists();
	}
	
	public static boolean isFile(File file){
		if(file == null)throw new NullPointerException("file must not be null");
		return file.isFile();
	}
	
	public static boolean isDir(File file){
		if(file == null)throw new NullPointerException("file must not be null");
		return file.isDirectory();
	}
	
	/**
	 * 判断文件的编码格式
	 * @param file 文件
	 * @return 文件编码
	 */
	public static String getFileEncoding(File file) {
		// Stays UTF-8 when the file cannot be opened or read, since the catch leaves this default.
		String fileEncode = "UTF-8";
		FileInputStream input = null;
		try {
			input = new FileInputStream(file);
			byte[] head = new byte[3];
			// A file shorter than three bytes leaves the tail of head at zero, so it falls through
			// to gb2312.
			input.read(head);
			
			//根据文件头的BOM判断编码：EF BB BF 为 UTF-8，FE FF 为 Unicode
			if(head[0] == (byte) 0xEF && head[1] == (byte) 0xBB && head[2] == (byte) 0xBF){
				fileEncode = "UTF-8";
			}else if(head[0] == (byte) 0xFE && head[1] == (byte) 0xFF){
				fileEncode = "Unicode";
			}else{
				fileEncode = "gb2312";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileEncode;
	}
	
	/**
	 * Check whether the file or directory exists.
	 * @param filePath : file path.
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
	/**
	 * File isExists.
	 * @param file.
	 * @return boolean.
	 */
	public static boolean isFileExist(File file) {
		if(file == null)return false;
        return file.exists();
    }
	
	/**
     * Get the length of the file.
     *
     * @param filePath : file path.
     * @return You can return the length of folders,files,empty
     */
    public static long getFileLength(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        // Directories give a platform-defined length.
        return file.length();
    }
    
    /**
     * Returns null for a null path, a missing path, a plain file or a listing error.
     */
    public static File[] getListFiles(String filePath){
    	File[] fileList = null;
    	try{
    		if(null != filePath){
    			File file = new File(filePath);
    			if(file.exists()){
    				fileList = file.listFiles();//文件夹
    			}
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return fileList;
    }
}
