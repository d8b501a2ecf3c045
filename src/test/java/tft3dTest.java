/*
 * Runs the tft3d sketch on its own thread and checks its state from JUnit. Each check goes into a
 * FutureTask on the queue, and the registered pre hook runs at most one task per frame on the
 * sketch thread. The test thread blocks on the task's result.
 */
import static org.junit.Assert.*;

import java.util.concurrent.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import processing.core.PApplet;
import processing.event.MouseEvent;
import processing.opengl.PGraphics3D;

// Starts the real sketch as main does; each check runs in its "pre" hook, between two draws.
public class tft3dTest
{
	static tft3d s = new tft3d();
	static BlockingQueue<FutureTask<Boolean>> frames = new LinkedBlockingQueue<>();
	static float[] start;

	public void pre()
	{
		// poll does not block, so a frame with no queued check just draws.
		FutureTask<Boolean> f = frames.poll();
		if( f != null )
			f.run();
	}

	@BeforeClass
	public static void run() throws Exception
	{
		s.registerMethod( "pre", new tft3dTest() );
		// Queued before the sketch starts, so the first pre hook records the ball's starting
		// position.
		FutureTask<Boolean> first = new FutureTask<>( () -> start = new float[] { s.b.x, s.b.y, s.b.z }, true );
		frames.add( first );
		PApplet.runSketch( new String[] { "tft3d" }, s );
		first.get( 60, TimeUnit.SECONDS );
	}

	// Runs the check once a frame until it holds.
	static void until( BooleanSupplier check ) throws Throwable
	{
		for( int i = 0; i < 300; i++ )
		{
			FutureTask<Boolean> f = new FutureTask<>( check::getAsBoolean );
			frames.add( f );
			try
			{
				if( f.get( 10, TimeUnit.SECONDS ) )
					return;
			}
			catch( ExecutionException e )
			{
				// An assertion failing inside a check is rethrown here unwrapped.
				throw e.getCause();
			}
		}
		fail( "still false after 300 frames" );
	}

	// With the sketch not looping, Processing handles a posted event at once.
	static void post( int action, int x, int y )
	{
		s.noLoop();
		s.postEvent( new MouseEvent( null, 0, action, 0, x, y, PApplet.LEFT, 1 ) );
		s.loop();
	}

	@Test
	public void start() throws Throwable
	{
		until( () -> s.frameCount > 3 );
		assertEquals( 500, s.width );
		assertEquals( 500, s.height );
		assertTrue( s.g instanceof PGraphics3D );
		assertEquals( 300, s.courtsize, 0 );
		assertEquals( 50, s.netsize, 0 );
		assertArrayEquals( new float[] { 0, -100, 100 }, start, 0 );
	}

	@Test
	public void ballBouncesOffFloorAndSides() throws Throwable
	{
		int[] phase = { 0 };
		until( () ->
		{
			assertFalse( s.b.y > 0 );
			// Phase 1 is reached once ys is positive, phase 2 once ys then turns negative, which
			// is a bounce.
			if( phase[0] == 0 && s.b.ys > 0 )
				phase[0] = 1;
			if( phase[0] == 1 && s.b.ys < 0 )
				phase[0] = 2;
			return phase[0] == 2;
		} );
		boolean[] shot = { false };
		float[] z = { 0 };
		until( () ->
		{
			if( !shot[0] && s.b.z > 0 && s.b.zs <= 0 )
			{
				post( MouseEvent.PRESS, 250, 250 );
				shot[0] = true;
			}
			z[0] = s.b.z;
			return shot[0] && s.b.zs > 0;
		} );
		// z keeps the last position before zs turned positive, so the ball reversed at -150, half
		// of courtsize 300.
		assertEquals( -150, z[0], 0 );
	}

	@Test
	public void aim() throws Throwable
	{
		until( () ->
		{
			post( MouseEvent.MOVE, 350, 150 );
			return true;
		} );
		// Offsets from the centre 250 of the 500-pixel window: (350-250)/500 = 0.2 and
		// (150-250)/500 = -0.2.
		assertEquals( 0.2f, s.mx, 1e-6 );
		assertEquals( -0.2f, s.my, 1e-6 );
	}

	@Test
	public void shootOnlyFromNearHalf() throws Throwable
	{
		for( boolean near : new boolean[] { true, false } )
		{
			float[] v = new float[6];
			until( () ->
			{
				if( ( s.b.z > 0 ) != near || near && s.b.zs > 0 )
					return false;
				post( MouseEvent.MOVE, 350, 150 );
				v[0] = s.b.xs; v[1] = s.b.ys; v[2] = s.b.zs;
				post( MouseEvent.PRESS, 350, 150 );
				v[3] = s.b.xs; v[4] = s.b.ys; v[5] = s.b.zs;
				return true;
			} );
			// Near-half press: xs gains 0.2*10, ys loses 0.2*10, zs loses 10; far half: unchanged.
			float hit = near ? 10 : 0;
			assertEquals( v[0] + 0.2f * hit, v[3], 1e-4 );
			assertEquals( v[1] - 0.2f * hit, v[4], 1e-4 );
			assertEquals( v[2] - hit, v[5], 1e-4 );
		}
	}
}
