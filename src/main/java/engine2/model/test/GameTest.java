/*
 * Runs a small interactive demo with sound, a driveable car that fires bullets, and exploding
 * fragments. It first loads a looping ambient sound and mixer-fetched missile and explosion
 * buffers, then builds a scene with a textured ground quad and a keyboard-driven car. Only after
 * that does it open the OpenGL display, upload textures and run a loop that ticks and renders
 * every item. The car's actor steers from WASD and, while space is held, spawns bullets limited by
 * shootInterval. Each bullet's timed sensor plays an explosion, removes the bullet and scatters
 * 256 self-removing fragments.
 */
package engine2.model.test;

import quarovan.io.Resources;
import quarovan.math.Vec3;
import quarovan.misc.Result;
import quarovan.time.Interval;

import engine2.model.Game;
import engine2.model.GameLoop;
import engine2.model.Item;
import engine2.model.Renderable;
import engine2.model.Scene;
import engine2.model.Sensor;
import engine2.model.actors.Actor;
import engine2.model.actors.ProjectileActor;
import engine2.model.conv.QuadRenderable;
import engine2.model.sensors.TimeElapsed;
import engine2.model.spatial.SimpleItemSpatial;
import engine2.model.tickables.BasicMovement2D;
import engine2.opengl.display.DisplayModePicker;
import engine2.opengl.highlevel.MatrixIO;
import engine2.opengl.highlevel.TextureUtil;
import engine2.opengl.lowlevel.Texture;
import engine2.opengl.lowlevel.TextureFilter;
import engine2.opengl.lowlevel.TextureFormat;
import engine2.opengl.lowlevel.TextureWrapMode;
import engine2.opengl.lowlevel.Viewport;
import engine2.sound.SoundBuffer;
import engine2.sound.SoundData;
import engine2.sound.SoundMixer;
import engine2.sound.SoundSource;
import engine2.sound.WavLoader;
import engine2.tune.GarbageCollectorPoller;

import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class GameTest
{
	public static void main(String[] args) throws Exception
	{
		GarbageCollectorPoller.poller(10L);

		// No reference to the forest source survives this block; it is started looping at half
		// gain and left playing.
		final SoundData forestData = WavLoader.load("res/forest.wav");
		{
			SoundBuffer forestBuffer = new SoundBuffer();
			forestBuffer.setWaveData(forestData);

			SoundSource forestSource = new SoundSource();
			forestSource.setBuffer(forestBuffer);
			forestSource.setLooping(true);
			forestSource.setGain(0.5f);
			forestSource.play();
		}

		final SoundData missileData = WavLoader.load("res/missile.wav");
		// The buffer is built inside the Result's get(), so SoundMixer.fetch decides when
		// construction runs.
		final SoundBuffer missile = SoundMixer.fetch(new Result<SoundBuffer>()
		{
			@Override
			public SoundBuffer get()
			{
				SoundBuffer buffer = new SoundBuffer();
				buffer.setWaveData(missileData);
				return buffer;
			}
		});

		// Files explosion-00 to explosion-03 are loaded; each anonymous Result captures its own
		// final explosionData, so each slot gets its own file.
		final SoundBuffer[] explosions = new SoundBuffer[4];
		for (int i = 0; i < explosions.length; i++)
		{
			final SoundData explosionData = WavLoader.load("res/explosion-0" + i + ".wav");
			explosions[i] = SoundMixer.fetch(new Result<SoundBuffer>()
			{
				@Override
				public SoundBuffer get()
				{
					SoundBuffer buffer = new SoundBuffer();
					buffer.setWaveData(explosionData);
					return buffer;
				}
			});
		}

		int width = 1024;
		int height = 768;

		Game game = new Game();

		Scene scene = new Scene();
		game.setScene(scene);
		scene.setSpatial(new SimpleItemSpatial());

		QuadRenderable groundBox;
		{
			Item ground = new Item();
			// Translating by (512, 384) places the ground at the middle of the 1024x768 area that
			// render's 2D projection covers.
			ground.matrix().translate(width / 2, height / 2, 0f);

			groundBox = new QuadRenderable(width, height);
			ground.setRenderable(groundBox);
			scene.putItem(ground);
		}

		final BasicMovement2D carInput;
		final QuadRenderable carBox;
		final Item car = new Item();
		{
			carBox = new QuadRenderable(64f, 64f);
			carBox.color = new Vec3(0.33f, 0.50f, 0.33f);
			car.setRenderable(carBox);

			// As a scene tickable, BasicMovement2D moves the car on every scene.tick; the actor
			// below only issues rotate and moveForward requests.
			carInput = new BasicMovement2D(car);
			carInput.setPosition(width / 2, height / 2);
			scene.addTickable(carInput);
			scene.putItem(car);
		}

		final Interval shootInterval = new Interval(100L);

		// One-element arrays let the anonymous classes change this state, because captured locals
		// must be effectively final.
		final boolean[] flipped = new boolean[1];
		final int[] explosionIndex = new int[1];
		car.addActor(new Actor()
		{
			@Override
			public void act(final Item item, long now)
			{
				if (Keyboard.isKeyDown(Keyboard.KEY_A)) carInput.rotate(-1f);
				if (Keyboard.isKeyDown(Keyboard.KEY_D)) carInput.rotate(1f);
				if (Keyboard.isKeyDown(Keyboard.KEY_W)) carInput.moveForward(1f);
				if (Keyboard.isKeyDown(Keyboard.KEY_S)) carInput.moveForward(-1f);

				// Short-circuit order matters: the interval is only tested and pushed later while
				// space is down, so holding space fires at the interval rate.
				if (Keyboard.isKeyDown(Keyboard.KEY_SPACE) && shootInterval.hasPassedAndMakeItLater())
				{
					SoundMixer.sync(new Runnable()
					{
						@Override
						public void run()
						{
							SoundSource source = new SoundSource();
							source.setBuffer(missile);
							source.setGain(0.125f);
							source.play();
							SoundMixer.deleteAfterPlaying(source);
						}
					});

					final Item bullet = new Item();
					// Copying the car's matrix makes the bullet start at the car's position and
					// heading.
					bullet.matrix().set(item.matrix());
					bullet.setRenderable(new QuadRenderable(2f, 16f).setColor(1f, 0f, 0f));

					final ProjectileActor proj = new ProjectileActor(bullet);
					proj.setDrag(0.95f);
					// alternate the spawn offset between left and right
					proj.applyLocalMove(new Vec3((flipped[0] = !flipped[0]) ? -4 : 4, 24, 0f));
					proj.setConstantLocalForce(new Vec3(0f, 0.15f, 0f));
					// Each jitter component lies in [-0.05, 0.05).
					proj.applyLocalForce(new Vec3((float) Math.random() - 0.5f, (float) Math.random() - 0.5f, 0f).mul(0.1f));

					bullet.addActor(proj);
					scene.putItem(bullet);

					// The fuse is 750 plus a truncated value from 0 to 249, so 750 to 999.
					Sensor sensor = new TimeElapsed(750 + (int) (Math.random() * 250)) {
						@Override
						public void onTrigger()
						{
							SoundMixer.sync(new Runnable()
							{
								@Override
								public void run()
								{
									SoundSource source = new SoundSource();
									// Pre-increment means the first explosion uses buffer 1, then
									// 2, 3, 0, cycling modulo 4.
									source.setBuffer(explosions[++explosionIndex[0] % explosions.length]);
									source.setGain(0.125f);
									source.setPitch(4f);
									source.play();
									SoundMixer.deleteAfterPlaying(source);
								}
							});

							// The bullet leaves the scene first, but its matrix and proj's
							// velocity are still read below to seed the fragments.
							scene.removeItem(bullet);

							for (int i = 0; i < 256; i++)
							{
								Item piece = new Item();
								piece.matrix().set(bullet.matrix());
								piece.setRenderable(new QuadRenderable(2f).setColor(1f, (float) Math.random(), 0f));
								ProjectileActor pro = new ProjectileActor(piece);

								Vec3 force = new Vec3();
								force.x = (float) Math.random() - 0.5f;
								force.y = (float) Math.random() - 0.5f;
								force.z = 0f;
								// Components in [-0.5, 0.5) scaled by [0, 10) give a length below
								// about 7.07. For example, length 5 yields a lifetime of 5 * 66 =
								// 330.
								force.mul(10f * (float) Math.random());
								pro.applyLocalForce(force);
								// Adding the bullet's velocity as a global force makes the burst
								// travel on with the bullet.
								pro.applyGlobalForce(proj.fillVelocity(new Vec3()));
								pro.setDrag(0.975f);

								piece.addActor(pro);

								piece.addSensor(new TimeElapsed((int) (force.length() * 66f))
								{
									@Override
									public void onTrigger()
									{
										scene.removeItem(piece);
									}
								});

								scene.putItem(piece);
							}
						}
					};
					bullet.addSensor(sensor);
				}
			}
		});

		// ========== INIT OPENGL ==========

		int w = 1024;
		int h = 768;
		int freq = 85;
		boolean fullscreen = false;

		// A 1024x768, 85 Hz windowed mode is requested; the viewport below uses the mode actually
		// read back.
		DisplayModePicker.initDisplay(w, h, freq, fullscreen);

		int displayWidth = Display.getDisplayMode().getWidth();
		int displayHeight = Display.getDisplayMode().getHeight();

		Viewport.set(0, 0, displayWidth, displayHeight);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		// LEQUAL lets later quads at equal depth still draw.
		GL11.glDepthFunc(GL11.GL_LEQUAL);
		GL11.glClearColor(0f, 0f, 0f, 1f);

		// Texturing is enabled only around the two uploads and switched off afterwards.
		Texture.texEnabled(true);
		{
			InputStream tankStream = Resources.fetchStream("res/tank.png");
			ByteBuffer tankPixels = TextureUtil.getRGBA(ImageIO.read(tankStream));
			tankStream.close();

			Texture texture = new Texture();
			texture.setFilterMode(TextureFilter.LINEAR);
			texture.setWrapMode(TextureWrapMode.REPEAT);
			// The 64x64 size passed here must match the tank image's pixel data, as 1024x1024 must
			// for dirt.
			texture.setData(tankPixels, 0, 64, 64, TextureFormat.RGBA);

			carBox.texture = texture;
		}
		{
			InputStream dirtStream = Resources.fetchStream("res/dirt.png");
			ByteBuffer dirtPixels = TextureUtil.getRGBA(ImageIO.read(dirtStream));
			dirtStream.close();

			Texture texture = new Texture();
			texture.setFilterMode(TextureFilter.LINEAR);
			texture.setWrapMode(TextureWrapMode.REPEAT);
			texture.setData(dirtPixels, 0, 1024, 1024, TextureFormat.RGBA);

			groundBox.texture = texture;
		}
		Texture.texEnabled(false);

		// ========== GAME LOOP ==========

		GameLoop loop = new GameLoop()
		{
			@Override
			public boolean isStopRequested()
			{
				// Only a window close request ends the loop.
				if (Display.isCloseRequested()) return true;
				return false;
			}

			@Override
			public void update(long now)
			{
				// Scene tickables run before item ticks, so car movement is applied before actors
				// and sensors run in the same update.
				scene.tick(now);

				for (Item item : scene.findAllItems())
				{
					item.tick(now);
				}
			}

			@Override
			public void render(long now)
			{
				GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

				GL11.glMatrixMode(GL11.GL_PROJECTION);
				// The projection is rebuilt each frame from a fixed 1024x768 space, independent of
				// the actual display size.
				MatrixIO.upload(MatrixIO.create2DMatrix(1024, 768, 10, true));
				GL11.glMatrixMode(GL11.GL_MODELVIEW);
				GL11.glLoadIdentity();

				for (Item item : scene.findAllItems())
				{
					Renderable renderable = item.getRenderable();
					// Items without a renderable are skipped.
					if (renderable != null)
					{
						renderable.render(item);
					}
				}
			}
		};
		loop.loop();
		// The display is destroyed before exiting, which also stops the still-looping ambient
		// source.
		Display.destroy();
		System.exit(0);
	}
}
