/*
 * Keeps one MMAPI Player per sound resource, driven by parallel arrays of resource paths, MIME
 * type indexes and enabled flags. load creates and prefetches a player, play starts it with a loop
 * count and remembers it for replay, and stop and release act on one index or on all. Disabled
 * indexes are skipped, and exceptions are logged, not thrown.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
	{
	/**
	 * Index 0 is WAV and 1 is MIDI, the same numbering that mimeIndexes entries and getTypeIndex's
	 * result use.
	 */
	private static final String[] mimeTypes = new String[]
		{
		"audio/x-wav",
		"audio/midi"
		};
	private String[] resources;
	private int[] mimeIndexes;
	private boolean[] enabled;
	private int count;
	private Player[] players;
	private int currentIndex;
	private int currentLoops;
	
	public SoundPlayer(String[] resources, int[] mimeIndexes, boolean[] enabled)
		{
		this.resources = resources;
		this.mimeIndexes = mimeIndexes;
		this.enabled = enabled;
		// count sets the size of players and the loop bound in stopAll and releaseAll. enabled and
		// mimeIndexes must be at least as long.
		count = this.resources.length;
		players = new Player[count];
		currentIndex = -1;
		currentLoops = 0;
		}
	
	/**
	 * An existing player is released first so it isn't left open. Realize and prefetch happen here
	 * so play has less work at start. Returns false when the index is disabled or when any step
	 * throws, such as a resource that can't be opened.
	 */
	public final boolean load(int index)
		{
		try
			{
			if(enabled[index] == false)
				// skip
				return false;
			if(players[index] != null)
				release(index);
			InputStream stream = getClass().getResourceAsStream(resources[index]);
			players[index] = Manager.createPlayer(stream, mimeTypes[mimeIndexes[index]]);
			players[index].realize();
			players[index].prefetch();
			return true;
			}
		catch(Exception exception)
			{
			Logger.log("Player::load(" + index + ") : " + exception);
			return false;
			}
		}
	
	/**
	 * Starts only if the player isn't already running, so repeated calls don't restart the sound.
	 * A repeat of 0 becomes 1, and MMAPI treats -1 as looping forever. The index and loop count
	 * are kept for replay.
	 */
	public final void play(int index, int repeat)
		{
		try
			{
			if(enabled[index] && players[index].getState() != Player.STARTED)
				{
				if(repeat == 0) repeat = 1;
				players[index].setLoopCount(repeat);
				players[index].start();
				currentIndex = index;
				currentLoops = repeat;
				}
			}
		catch(Exception exception)
			{
			Logger.log("Player::play(" + index + ") : " + exception);
			}
		}

	public final void stop(int index)
		{
		try
			{
			if(enabled[index])
				players[index].stop();
			}
		catch(Exception exception)
			{
			Logger.log("Player::stop(" + index + ") : " + exception);
			}
		}
	
	public final void stopAll()
		{
		for(int i = 0; i < count; i++)
			if(enabled[i] && players[i] != null)
				stop(i);
		}
		
	/**
	 * Stops, closes and clears one player. A disabled index is left alone.
	 */
	public final void release(int index)
		{
		try
			{
			if(enabled[index])
				{
				stop(index);
				players[index].close();
				players[index] = null;
				}
			}
		catch(Exception exception)
			{
			Logger.log("Player::clear(" + index + ") : " + exception);
			}
		}

	public final void releaseAll()
		{
		for(int i = 0; i < count; i++)
			if(enabled[i] && players[i] != null)
				release(i);
		}
		
	/**
	 * Maps a file extension to a mimeTypes index. Anything else, including null, gives -1.
	 */
	public static final int getTypeIndex(String mime)
		{
		if("wav".equals(mime))
			return 0;
		if("mid".equals(mime))
			return 1;
		return -1;
		}
		
	/**
	 * Before any play, currentIndex is -1. The resulting out-of-range access is caught and logged
	 * inside play.
	 */
	public final void replay()
		{
		play(currentIndex, currentLoops);
		}
	}
