/*
 * Stamps photos and other media files with EXIF metadata and reads parts of it back. setMediaExif
 * loads every tag with the sephiroth ExifInterface and adds an image description. It also adds a
 * GPS fix from the shared GVariable location when the file has none, and a capture time when that
 * is missing. It may then recompress the JPEG, and writes the tags back for images only. The
 * getExif* readers parse with the metadata-extractor JpegMetadataReader and return two-string
 * arrays, or null on any exception. getPhotoInfoFromTxt pulls similar fields from a
 * comma-separated text file instead.
 */
package com.obtetix.demo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.GpsDirectory;
import com.obtetix.demo.medoch.GVariable;
import com.obtetix.demo.njvoice.GPSUtil;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.TimeZone;

public class ExifUtil {

	/**
	 * MediaType "IMG" is the only value that adds azimuth and pitch to the description and causes
	 * the tags to be written; for other types the tags are built in memory and then dropped. Every
	 * exception is printed and swallowed, so callers get no sign of failure.
	 */
	public static void setMediaExif(String path,String MediaType)
	{
		 ExifInterface mExif=new ExifInterface();
		 try 
		 {
			 mExif.readExif(path,ExifInterface.Options.OPTION_ALL);
			 
			 if (mExif != null) 
			 {
					String userCom="gzlx:CZCZL;";
					// For an image the description becomes
					// "gzlx:CZCZL;azimuth:<aziMuth>;pitch:<pitch>", three ';'-separated key:value
					// parts, which is exactly the shape getExifAziPit requires.
					if(MediaType!=null && MediaType.equals("IMG"))
					{
						userCom+="azimuth:"+GVariable.aziMuth;
						userCom+=";pitch:"+GVariable.pitch;
					}
				 	mExif.setTag(mExif.buildTag(ExifInterface.TAG_IMAGE_DESCRIPTION, userCom));
				 
				 // Existing coordinates are kept; a fix is added only when the file has no
				 // latitude and a current location is known.
				 if(TextUtils.isEmpty(mExif.getLatitude()) && GVariable.amapLocation!=null)//没有坐标时写入当前位置
				 {
						 // The result of GPScorrect is read as longitude at index 0 and latitude
						 // at index 1.
						 double[] gps_corct=GPSUtil.GPScorrect(GVariable.amapLocation.getLongitude(),GVariable.amapLocation.getLatitude());
						 double dLat=gps_corct[1];
						 double dLon=gps_corct[0];
						
						  // When a transformed point is set it overrides the corrected fix, with Y
						  // taken as latitude and X as longitude.
						  if(GVariable.afttrans_Pt!=null)
						  {
							  dLat=GVariable.afttrans_Pt.getY();
							  dLon=GVariable.afttrans_Pt.getX();
						  }
						 					 
						 mExif.addGpsTags(dLat,dLon);
				 }
				 

				 // The capture time is filled with the current time in the default time zone only
				 // when the tag is absent or empty, so a time the camera recorded survives.
				 if(mExif.getTag(ExifInterface.TAG_DATE_TIME_ORIGINAL)==null || TextUtils.isEmpty(mExif.getTag(ExifInterface.TAG_DATE_TIME_ORIGINAL).getValueAsString()))
				 {
					 mExif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME_ORIGINAL, new Date().getTime(), TimeZone.getDefault());
				 }

			    }
			 
			 ///////////////////压缩jpg照片//////////////
			 if(GVariable.isCompressPhoto && (path.toLowerCase().endsWith("jpg".toLowerCase()) || path.toLowerCase().endsWith("jpeg".toLowerCase())))
			 {
				 // Compression runs before writeExif because re-encoding through Bitmap.compress
				 // produces a JPEG without the old EXIF, and the tags held in mExif are then
				 // written onto the compressed file. The extension test is case-insensitive, so
				 // .JPG and .jpeg qualify.
				 compressPhoto(path);
			 }
			 /////////////////////////////////////////////////////////
			 
			 //图片类型时写exif.
			 if(MediaType!=null && MediaType.equals("IMG"))
			 {
				 // writeExif overwrites the file at path with the in-memory tags, including any
				 // added above.
				 mExif.writeExif(path);
			 }
			 
		   }
		   catch (Exception e)
		   {
			   e.printStackTrace();
		   }
	}
	
	/**
	 * Prints every tag of every metadata directory to System.out, one per line; unlike the other
	 * readers it is an instance method, returns nothing and only prints errors.
	 */
	public void getAllExifTag(String path) 
	{
		try {
			File jpegFile = new File(path);
			Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
			// Iterate over the EXIF data and print to System.out

			for (Directory directory : metadata.getDirectories()) {
				for (Tag tag : directory.getTags()) {
					System.out.println(tag);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 从exif中获取gps
	 * @param path
	 */
	public static String[] getExifGPS(String path)
	{		
		// Index 0 receives the longitude and index 1 the latitude. Both stay empty when either tag
		// is missing, and the whole array becomes null on any exception.
		String[] sRet={"",""};
		
		try {
			File jpegFile = new File(path);
			Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
			
            GpsDirectory gpsdirectory =  metadata.getFirstDirectoryOfType(GpsDirectory.class);
            if(gpsdirectory.containsTag(GpsDirectory.TAG_LATITUDE) && gpsdirectory.containsTag(GpsDirectory.TAG_LONGITUDE))
            {
            	sRet[0]=String.valueOf(gpsdirectory.getGeoLocation().getLongitude());
            	sRet[1]=String.valueOf(gpsdirectory.getGeoLocation().getLatitude());
            }
           
		} 
		catch (Exception e) 
		{
			sRet=null;
		}
		
		return sRet;
	}
	
	/**
	 * 从exif中获取方位角、俯仰角
	 * @param path
	 */
	public static String[] getExifAziPit(String path)
	{		
		// Expects the description written by setMediaExif, split on ';' into exactly three parts;
		// e.g. "gzlx:CZCZL;azimuth:12.5;pitch:-3" gives {"12.5", "-3"}. Any other part count
		// leaves both strings empty.
		String[] sRet={"",""};
		
		try {
			File jpegFile = new File(path);
			Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
			
            ExifIFD0Directory directory =  metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);            
            if(directory.containsTag(ExifIFD0Directory.TAG_IMAGE_DESCRIPTION))
            {
            	String[] tmpstr=directory.getString(ExifIFD0Directory.TAG_IMAGE_DESCRIPTION).split(";");            	
            	if(tmpstr.length==3)
            	{
            		// Each value is the text between the first and second ':' of its part, and the
            		// key names themselves are not checked.
            		sRet[0]=tmpstr[1].split(":")[1];
            		sRet[1]=tmpstr[2].split(":")[1];
            	}
            }            	
		} 
		catch (Exception e) 
		{
			sRet=null;
		}
		
		return sRet;
	}
	
	/**
	 * 从exif中获取日期和时间
	 * @param path
	 */
	
	public static String[] getExifDateTime(String path)
	{		
		String[] sRet={"",""};
		
		try {
			File jpegFile = new File(path);
			Metadata metadata = JpegMetadataReader.readMetadata(jpegFile);
			
            ExifIFD0Directory directory =  metadata.getFirstDirectoryOfType(ExifIFD0Directory.class);
            // Reads the IFD0 DateTime tag, which is not the DateTimeOriginal tag that setMediaExif
            // fills.
            if(directory.containsTag(ExifIFD0Directory.TAG_DATETIME))
            {
            	// EXIF stores the time as "yyyy:MM:dd HH:mm:ss", so splitting on the space and
            	// replacing the date's colons gives {"yyyy/MM/dd", "HH:mm:ss"}. Any other shape
            	// leaves both strings empty.
            	String[] tmpstr=directory.getString(ExifIFD0Directory.TAG_DATETIME).split(" ");
            	if(tmpstr.length==2)
            	{
            		sRet[0]=tmpstr[0].replace(":", "/");
            		sRet[1]=tmpstr[1];
            	}
            }            	
		} 
		catch (Exception e) 
		{
			sRet=null;
		}
		
		return sRet;
	}
	
	/**
	 * Parses a text file of comma-separated key:value fields into seven strings. Fields 0 and 1 go
	 * to slots 0 and 1, fields 2 and 3 go to slots 4 and 5, and slots 2, 3 and 6 hold the date,
	 * the time and a last value. Fewer than five fields leave every slot empty, and an exception
	 * makes the result null.
	 */
	public static String[] getPhotoInfoFromTxt(String path)
	{	
		String[] sRet={"","","","","","",""};
		
		try {
			File file = new File(path);
			if(file.exists() && file!=null && file.canRead()){
				// The whole file is read into one buffer sized from its length and decoded as
				// UTF-8.
				byte[] filecontent = new byte[(int) file.length()];  
				FileInputStream in = new FileInputStream(file);
		
				in.read(filecontent);
				in.close();
	
				String[] tmpstr = new String(filecontent,"UTF-8").split(",");
				if(tmpstr.length>=5)
				{
					// These fields use a plain split on ':', so a value keeps only the text up to
					// its next colon.
					sRet[0] = tmpstr[0].split(":")[1];
					sRet[1] = tmpstr[1].split(":")[1];
					sRet[4] = tmpstr[2].split(":")[1];
					sRet[5] = tmpstr[3].split(":")[1];
					
					// With seven or more fields the date-time is field 5 and the last value is
					// field 6, so field 4 is skipped. split(":",2) keeps the colons inside the
					// time.
					if(tmpstr.length>=7)
					{
						sRet[6] = tmpstr[6].split(":",2)[1];
						String[] tmpstr2 = tmpstr[5].split(":",2)[1].split(" ");
						if(tmpstr2.length==2)
						{
							// E.g. "t:yyyy-MM-dd HH:mm:ss" yields slot 2 "yyyy/MM/dd" and slot 3
							// "HH:mm:ss"; a value without exactly one space leaves both slots
							// empty.
							sRet[2] = tmpstr2[0].replace("-", "/");
							sRet[3] = tmpstr2[1];
						}
					}
					else if(tmpstr.length==6)
					{
						// With exactly six fields the date-time sits in field 4 and the last value
						// in field 5; with exactly five fields neither is set.
						sRet[6] = tmpstr[5].split(":",2)[1];
						String[] tmpstr2 = tmpstr[4].split(":",2)[1].split(" ");
						if(tmpstr2.length==2)
						{
							sRet[2] = tmpstr2[0].replace("-", "/");
							sRet[3] = tmpstr2[1];
						}
					}
					
				}
			}
		} 
		catch (Exception e) 
		{
			sRet=null;
		}
		
		return sRet;
	}
	
	/**
	 * Shrinks a JPEG in place toward 2560x1920, re-encoding it at quality 80 over the original
	 * file.
	 */
	private static void compressPhoto(String path)
	{
		File mTmpFile = new File(path);
		if (mTmpFile!=null) 
		{
	           
           try 
           {
	           	int iNewWidth=2560;
	       		int iNewHeight=1920;
	
	       		BitmapFactory.Options newOpts = new BitmapFactory.Options();
	        	// The first decode only reads the dimensions into outWidth and outHeight, without
	        	// allocating pixels.
	        	newOpts.inJustDecodeBounds = true;
	        	InputStream input = new java.io.FileInputStream(mTmpFile);
	        	Bitmap destImgListBitmap = BitmapFactory.decodeFile(mTmpFile.getPath(), newOpts);
	           	newOpts.inJustDecodeBounds = false;
	           	int bWidth = newOpts.outWidth;
	           	int bHeight = newOpts.outHeight;
	           	//计算实际缩放比例
	           	float scaleWidth=  (float)bWidth/(float)iNewWidth;
	           	float scaleHeight= (float)bHeight/(float)iNewHeight;
	           	// The sample size is the rounded mean of the width and height ratios to the
	           	// target. E.g. 4000x3000 gives 1.5625 for both, which rounds to 2, so the photo
	           	// decodes at 2000x1500. A 1280x960 photo gives 0.5, which rounds to 1, so it is
	           	// re-encoded at full size.
	           	int sampleSize= Math.round((scaleWidth+scaleHeight)/2);
	           			           	
	           	newOpts.inSampleSize = sampleSize;// 设置缩放比例
	           	destImgListBitmap = BitmapFactory.decodeFile(mTmpFile.getPath(), newOpts);
	           	// A photo that does not decode (corrupt or too large) is kept as it is.
	           	if (destImgListBitmap == null)
	           	{
	           		input.close();
	           		return;
	           	}
	           			
	           	// The bitmap is fully decoded before this stream truncates the source file, so the
	           	// pixels are already in memory when the file is overwritten.
	           	FileOutputStream fos = new FileOutputStream(mTmpFile);
	           	destImgListBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);	   
	           	fos.flush();
	    	    fos.close();
	    	       		   
	    	    //清理bitmap
	    	    destImgListBitmap.recycle();
	    	    destImgListBitmap = null;
	    	    
	           	input.close();		           	      	            	   
           }
           catch(Exception ex) 
           {
        	   ex.printStackTrace();
           }
		}
		
	}
	
	
	
}
