/*
 * Adapts a Nokia Sound to the MMAPI Player interface so SoundEffects can drive these sample sounds
 * like its other players. All instances share one static Sound: prefetch loads this instance's
 * bytes into it, and an instance counts as owning it only while the static loadedData is the same
 * array as its own data, which gates stop, close, deallocate and the reported state. start
 * prefetches, then plays; listeners, time base, media time and controls are not supported.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.TimeBase;

class SampleSoundPlayer implements Player {
	
	static Sound sound = null;
	static byte[] loadedData = null;
	static long startTime = 0;
	
	byte[] data = null;
	int type;
	int loopCount = 1;
	/**
	 * Length in milliseconds: getDuration converts it to the microseconds Player uses (1000
	 * becomes 1,000,000), and getState compares it with wall-clock time since start.
	 */
	long duration;

	public SampleSoundPlayer( String name, int duration ){

		InputStream ins = getClass().getResourceAsStream( name );
		
		if( ins != null ){
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try{
				int t;
				while( (t = ins.read()) >= 0 )
					bos.write(t);
				data = bos.toByteArray();
				String ext = name.substring( name.lastIndexOf('.') ).toLowerCase();
				if( ext.equals(".wav") ) type = Sound.FORMAT_WAV;
				else type = Sound.FORMAT_TONE;
			}catch( IOException ie ) {}
			try{ ins.close(); }catch( IOException ie ){}
		}

		this.duration = duration;
	}
  
  public void addPlayerListener(PlayerListener playerListener){

  }

  public void close(){
	  
	  if(loadedData == data){
		  sound.release();
		  loadedData = null;
		  data = null;
	  }
  }

  public void deallocate(){
  
	  if(loadedData == data){
		  sound.release();
		  loadedData = null;
	  }
  }

  public String getContentType(){
	
	  return null;
  }

  public TimeBase getTimeBase(){

	  return null;
  }

  public void setTimeBase( TimeBase timeBase ){
	
  }

  public long getDuration(){
	  return duration * 1000;
  }

  public long getMediaTime(){

	  return 0;
  }

  public int getState(){

	  int state = REALIZED;
	  
	  // Example: with duration 1000 and 1200 ms since start, a Sound the device still reports as
	  // playing is returned as PREFETCHED, so callers treat it as finished.
	  if( loadedData == data && loadedData != null ){
		  if( sound == null )
			  state = REALIZED;
		  else{
			  int t = sound.getState();
			  if( t == Sound.SOUND_PLAYING ){
					// 再生開始からdurationを過ぎたら停止扱いにする
					if( System.currentTimeMillis() - startTime < duration ) state = STARTED;
					else state = PREFETCHED;
			  }else if( t == Sound.SOUND_STOPPED ) state = PREFETCHED;
			  else state = REALIZED;
		  }
	  }else if( data == null ) state = CLOSED;
	  
	  return state;
  }

  public void prefetch(){

	  // Reloads only when no Sound exists yet or another instance's data is in it; a failed load
	  // clears both statics so the next call tries again.
	  if( sound == null || loadedData != data ){
		  
		  if( sound != null ) try{ sound.release(); }catch( Exception e ){}
	  
		  try{
			  if( sound == null ) sound = new Sound( data, type );
			  else sound.init( data, type );
			  loadedData = data;
		  }catch( Exception e ){
			  sound = null;
			  loadedData = null;
		  }
	  }
  }

  public void realize(){
  }

  public void removePlayerListener( PlayerListener playerListener ){
	
  }

  public void setLoopCount( int count ){
	
	  loopCount = count;
  }

  public long setMediaTime( long now ){
	
	  return 0L;
  }

  public void start(){

	  realize();
	  prefetch();
	  // Throws if prefetch failed to load the Sound, since it leaves sound null then.
	  sound.play( loopCount );
	  startTime = System.currentTimeMillis();
  }

  public void stop() {
	
	  if( loadedData == data && loadedData != null && sound != null )
		  sound.stop();
  }

  public Control getControl(String s){
	  return null;
  }

  public Control[] getControls(){
	  return null;
  }

}
