/*
 * A Processing sketch that bounces a cube on a square court with a net and shows a mouse-driven
 * aiming cube. Each frame renders the aimer, shifts the origin to the court, steps the ball's
 * physics and draws it with a floor shadow. Mouse movement stores normalized offsets that both
 * tilt the aimer and, on a press, add to the ball's velocity.
 */
import processing.core.PApplet;

public class tft3d extends PApplet
{
	int fps = 30;
	float depth;
	float scale;
	float courtsize;
	float netsize;
	float ballsize = 10;
	float grav = 1.0f;
	ball b;
	
	public void settings()
	{
		size( 500, 500, P3D );
	}

	public void setup()
	{
		depth = width;
		rectMode( CENTER );
		frameRate(fps);
		// Integer division of ints, so a 500-pixel window gives exactly 1.
		scale = width / 500;
		courtsize = 300;
		netsize = courtsize/6;
		// Negative y is up, so the ball starts 100 units above the floor (netsize is 50) and 100
		// units toward positive z.
		b = new ball( 0, -netsize * 2, courtsize/3 );
	}
	
	class ball
	{
		float x, y, z;
		float xs, ys, zs;
		ball( float x, float y, float z )
		{
			this.x = x;
			this.y = y;
			this.z = z;
		}
		public void draw()
		{
			noStroke();
			pushMatrix();
				fill( 0, 0, 0, 50 );
				// Uses y 0, the floor plane, so this flat box acts as the ball's shadow.
				translate( x, 0, z );
				box( ballsize * scale,scale, ballsize * scale );
			popMatrix();
			pushMatrix();
				translate( x, y, z );
				fill( 255 );
				box( ballsize * scale, ballsize * scale, ballsize * scale );
			popMatrix();
		}
		public void move()
		{
			x = x + xs;
			y = y + ys;
			z = z + zs;
			// Bounds run before gravity is added, so a bounce reverses the speed the ball arrived
			// with.
			bounds();
			ys = ys + grav;
		}
		public void bounds()
		{
			if( y > 0 )
			{
				ys = ys * -1;
				y = 0;
			}
			if( z < -courtsize / 2 )
			{
				z = -courtsize / 2;
				zs = zs * -1;
			}
			if( z >  courtsize / 2 )
			{
				z = courtsize / 2;
				zs = zs * -1;
			}
			if( x < -courtsize / 2 )
			{
				x = -courtsize / 2;
				xs = xs * -1;
			}
			if( x >  courtsize / 2 )
			{
				x = courtsize / 2;
				xs = xs * -1;
			}
		}
	}
	
	public void draw()
	{
		background( 128 );
		drawAimer();
		pushMatrix();
			translate( 250 * scale, 350 * scale, 0 );
			drawBase();
			b.move();
			b.draw();
		popMatrix();
	}
	
	float mx, my;

	public void mousePressed()
	{
		float power = 10.0f;
		if( b.z > 0 )
		{
			print( "before ys is " + b.xs + " " + b.ys);
			// mx spans about -0.5 to 0.5; with the mouse at x 375 of 500, mx is 0.25 and xs gains
			// 2.5.
			b.xs += mx * power;
			b.ys += my * power;
			println( "after " + b.xs + " " + b.ys);
			// Pushes the ball toward negative z, across the net.
			b.zs -= power;
		}
	}
	
	public void drawBase()
	{
		box( courtsize * scale, scale, courtsize * scale );
		pushMatrix();
			translate(0,-netsize/2,0);
			box( courtsize * scale, netsize, scale );
		popMatrix();
	}

	public void mouseMoved()
	{
		mx = (mouseX-width/2f) / width;
		my = (mouseY-height/2f) / height;
	}
	
	public void drawAimer()
	{
		noFill();
		pushMatrix();
			stroke(0xaa);
			translate( 250 * scale, 400 * scale,100 * scale );
			rotateY(-mx/4);
			rotateX(my/4);
			rotateX(0.3f);
			box(40 * scale, 40 * scale, 40 * scale);
			// Draw lines in relation to box
			float aimX = scale * mx * 20;
			float aimY = scale * my * 20;
			stroke(0x1e);
			line(0,20 * scale,20 * scale, aimX, 20 * scale, -20*scale);
			stroke(255);
			line(0,0,20 * scale, aimX, aimY, -20*scale);
			line(aimX,aimY, -20*scale, aimX, aimY - 5 * scale, -15*scale);
			line(aimX,aimY, -20*scale, aimX, aimY + 5 * scale, -15*scale);
			line(aimX,aimY, -20*scale, aimX -5 * scale, aimY, -15*scale);
			line(aimX,aimY, -20*scale, aimX + 5 * scale, aimY, -15*scale);

		popMatrix();
	}
  	public static void main(String _args[]) 
	{
    	PApplet.main(new String[] { tft3d.class.getName() });
  	}
}
