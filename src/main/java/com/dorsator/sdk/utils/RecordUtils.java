/*
 * Keeps a record.txt file in a HUD/record folder: one call empties it for a new simulated
 * navigation and another appends lines to it. The folder is on shared external storage by default,
 * and initPath moves it into the app's own external files directory, so initPath should run first.
 */
package com.dorsator.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * 
 *        生成和写入record
 * 
 */
public class RecordUtils {
	
	private static String RECORD_FILE_PATH=Environment.getExternalStorageDirectory()+File.separator+"HUD"+File.separator+"record";
	
	private RecordUtils(){
	}

	public static void initPath(Context context){
		RECORD_FILE_PATH=context.getExternalFilesDir(null)+File.separator+"HUD"+File.separator+"record";
	}
	
	/**
	 * 重新创建空的record文件
	 */
	public static void startSimulatedNavigation(){
		
		createRecordFile();
		
		try {
			File f=new File(RECORD_FILE_PATH+File.separator+"record.txt");
			if(f.exists()){
				// Deleting and then creating the file leaves it empty even when old records
				// existed.
				f.delete();
			}
			
			f.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public static void writeRecord(String record){
		
		createRecordFile();
		
		FileOutputStream outputStream=null;
		OutputStreamWriter writer=null;
		
			try {
				File f=new File(RECORD_FILE_PATH+File.separator+"record.txt");
				if(!f.exists()){
					f.createNewFile();
				}
				
				outputStream=new FileOutputStream(f,true);
				writer=new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
				// Each record is written as UTF-8 and ends with CRLF, so the file holds one record
				// per line.
				writer.write(record+"\r\n");
				
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				try {
					if(writer!=null){
						writer.close();
					}
					
					if(outputStream!=null){
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	}
	
	private static void createRecordFile(){
		File path=new File(RECORD_FILE_PATH);
		if(!path.exists()){
			// mkdirs also creates any missing parent folders, such as HUD.
			path.mkdirs();
		}
	}

}
