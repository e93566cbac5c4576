/*
 * Downloads a URL into a file under the external-storage download folder using several threads.
 * download makes one request only to learn the content length, sizes the local file to match, then
 * starts one thread per slice. Each thread opens its own ranged GET and writes through its own
 * RandomAccessFile, seeked to the start of its slice. download returns true as soon as the threads
 * have started, not when they finish.
 */
package com.jallerix.dailyparenting.util;

import android.os.Environment;

import com.jallerix.dailyparenting.setting.ProjectConfig;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 封装的文件下载工具，用多线程下载
 */
public class DownloadUtil {
	/**
	 * 文件下载
	 * 
	 * @param path
	 *            下载路径
	 * @param isMusic
	 *            是否为音乐文件
	 * @return 下载线程启动标记
	 * @throws Exception
	 */
	public static boolean download(String path, boolean isMusic) throws Exception {
		// 转换成url对象
		URL url = new URL(path);
		// 根据url打开一个http连接
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// 设置请求类型
		connection.setRequestMethod("GET");// 注意要大写
		// 获取文件的大小
		int filesize = connection.getContentLength();
		// 每个线程下载的数量
		int currentSize;

		// 断开连接，准备下载
		connection.disconnect();
		// Slice size is filesize / 6, and a remainder adds a seventh thread. Example: 1000 bytes
		// gives slices of 166 starting at 0, 166, … 996, and the seventh thread's stream ends
		// after the last 4 bytes.
		int threadcount = 6;
		currentSize = filesize / threadcount;
		// 不能整除时多开一个线程下载剩余部分
		if (filesize % threadcount != 0) {
			threadcount += 1;
		}

		// 获取存储目录
		String downloadDir = Environment.getExternalStorageDirectory()
				+ "/" + ProjectConfig.DOWNLOAD_DIR + "/";

		File dir = new File(downloadDir);
		// 如果文件目录不存在就创建目录
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// 创建一个文件，音乐文件用名称的md5命名，其他文件与服务器上的名称一样
		String fileName;
		if(isMusic){
			// Music files are named by the MD5 of the last path segment with its .mp3 text
			// removed; the segment keeps its leading slash, which is part of the hashed text.
			fileName = MD5Utils.md5(path.substring(path.lastIndexOf("/"))
					.replaceAll(".mp3", "")) + ".mp3";
		}else{
			fileName = path.substring(path.lastIndexOf("/"));
		}
		File file = new File(dir, fileName);
		// 在本地创建一个和文件大小一样的文件
		RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
		// Sizing the file first lets each thread write at its own offset, in any order.
		randomFile.setLength(filesize);
		// 开启多个线程下载
		for (int i = 0; i < threadcount; i++) {
			// 计算每个线程下载文件位置
			int startposition = i * currentSize;
			// 创建多个随机读写文件的对象
			RandomAccessFile threadFile = new RandomAccessFile(file, "rw");
			// 设置当前写开始的位置
			threadFile.seek(startposition);
			// 实现文件下载
			new DownLoadThread(i, currentSize, threadFile, startposition, url, file)
					.start();
		}
		// 线程已全部启动，返回标记
		return true;
	}

	// 实现文件下载的线程
	private static class DownLoadThread extends Thread {
		// 记录当前线程ID
		private int threadId;
		// 当前线程下载量
		private int currentSize;
		// 当前下载的文件对象
		private RandomAccessFile threadFile;
		// 下载文件开始的位置
		private int startposition;
		// 下载资源的url
		private URL url;
		// 下载的文件
		private File file;

		public DownLoadThread(int threadId, int currentSize,
				RandomAccessFile threadFile, int startposition, URL url, File file) {
			this.threadId = threadId;
			this.currentSize = currentSize;
			this.threadFile = threadFile;
			this.startposition = startposition;
			this.url = url;
			this.file = file;
		}

		public void run() {
			try {
				// 重新连接网络
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				// 设置请求方式
				connection.setRequestMethod("GET");
				// 设置下载的位置,从开始位置下载到文件末尾
				connection.setRequestProperty("range", "bytes=" + startposition
						+ "-");
				// 获取文件的输入流
				InputStream is = connection.getInputStream();
				// Each request runs from the slice start to the end of the file, so the loop
				// itself stops after currentSize bytes. Its last 1024-byte read can run past the
				// slice, writing the same bytes the next thread writes there.
				byte[] data = new byte[1024];
				int len;
				int threadFileSize = 0;
				// 循环读取资源内容
				while (threadFileSize < currentSize) {
					// 将数据读到一个有字节长度为1024的数组里面
					len = is.read(data);
					// 如果文件已经读完了,跳出循环
					if (len == -1) {
						break;
					}
					threadFile.write(data, 0, len);
					threadFileSize += len;
				}
				// 断开连接
				connection.disconnect();
				// 关闭流
				is.close();
			} catch (Exception e) {
				// A failure in any thread deletes the file that all the threads share.
				e.printStackTrace();
				// 下载失败，删除不完整的文件
				file.delete();
			}
		}
	}
}
