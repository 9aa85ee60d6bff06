/*
 * Plays a sound file on its own thread by streaming it into an audio output line. start turns the
 * path into a file URL and launches a thread named Player. Its run method opens the stream and
 * line, copies chunks until the data ends or thread is cleared, then closes everything. The
 * volatile thread field is the shared stop flag: stop sets it to null, and the copy loop checks it
 * on each pass.
 */
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class play implements Runnable {
	
    	final int bufSize = 64000;
	AudioInputStream audioInputStream;
    	SourceDataLine line;
	volatile Thread 		thread;
	URL url=null;

	public void start(String url)
	{
		try {
		    		this.url = (new File(url)).getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			System.out.println("Error: File not found:" + url);
			return;
		}

		synchronized (this) {
			thread = new Thread(this);
			thread.setName("Player");
			thread.start();
		}
	}

	public void stop()
	{
		thread = null;
	}
	public void run()
	{
		if (url !=null) {
			try {
			    	this.audioInputStream = AudioSystem.getAudioInputStream(url);
			} catch (Exception e) {}
		}
	    	if (this.audioInputStream == null) {
 			stopPlayer();
 			return;
	    	}
		AudioFormat audioFormat = audioInputStream.getFormat();;
		AudioInputStream oggStream = 
			AudioSystem.getAudioInputStream(audioFormat, audioInputStream);
		if (oggStream == null) {
 			closeStreams(oggStream);
 			stopPlayer();
 			return;
	    	}
		DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
		if (!AudioSystem.isLineSupported(info)) {
 			closeStreams(oggStream);
 			stopPlayer();
 			return;
		}
	    	try {
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(audioFormat, bufSize);
	    	}catch (LineUnavailableException e) {
				closeStreams(oggStream);
				stopPlayer();
				return;
	    	}
		int frameSizeInBytes = audioFormat.getFrameSize();
		// Each chunk is an eighth of the line's buffer in frames: a 64000-byte buffer with 4-byte
		// frames gives 8000 frames, or 32000 bytes.
		int bufferLengthInFrames = line.getBufferSize() / 8;
		int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
		byte[] data = new byte[bufferLengthInBytes];
		int numBytesRead = 0;
		line.start();
		while (thread != null) {
			try { 
				if ((numBytesRead = oggStream.read(data)) == -1) {
					break;
				}
				int numBytesRemaining = numBytesRead;
				while (numBytesRemaining > 0 ) {
					// write may take fewer bytes than offered, so the count drops by each return
					// until none remain.
					numBytesRemaining -= line.write(data, 0, numBytesRemaining);
				}
			}catch (Exception e) {
				stopPlayer();
			}
		}
		if (thread != null) {
			// Only a normal end drains queued audio; after stop or an error the line is cut off at
			// once.
			line.drain();
		} 
		line.stop();
		line.close();
		line = null;
		closeStreams(oggStream);
		stopPlayer();
	}

	private synchronized void stopPlayer()
	{
		// Clears the flag only for the player's own thread, so a thread launched by a later start
		// keeps running.
		if (thread == Thread.currentThread()) {
			thread = null;
		}
	}

	private void closeStreams(AudioInputStream oggStream)
	{
		try {
			if (oggStream != null) oggStream.close();
			if (audioInputStream != null) audioInputStream.close();
		} catch (IOException e) {}
		audioInputStream = null;
	}
}
