/*
 * Runs the title menu as a small state machine held in state. It moves from a fade-in (FIRST) to
 * the home buttons, then to the piece-count choice (MODES), then to a paged level grid (LEVELS).
 * update turns the merged touch into a Point and returns while paused. While the shared fader is
 * running it only advances the fade, and updateFade acts on state once the fade ends. draw paints
 * the background, a dark overlay and the widgets for the current state, and reset must run before
 * the screen is shown so that it starts in FIRST with a fade-in.
 */
package com.lorlezo.puzzlegame.screen;

import com.lorlezo.puzzlegame.GameActivity;
import com.lorlezo.puzzlegame.collision.PieceCollision;
import com.lorlezo.puzzlegame.engine.GameContext;
import com.lorlezo.puzzlegame.render.Canvas;
import com.lorlezo.puzzlegame.render.Fader;
import com.lorlezo.puzzlegame.render.Primitives;
import com.lorlezo.puzzlegame.render.QuadBuffer;
import com.lorlezo.puzzlegame.placement.Candidate;
import com.lorlezo.puzzlegame.ui.Button;
import com.lorlezo.puzzlegame.ui.Point;

import javax.microedition.khronos.opengles.GL10;

public class TitleScreen extends Screen
{
	/**
	 * GAME and OPTIONS wait for a fade-out before updateFade changes screen, and RETURN starts
	 * that fade-out on the next update.
	 */
	private static final int FIRST    = 0;
	private static final int HOME     = 1;
	private static final int MODES    = 2;
	private static final int LEVELS   = 3;
	private static final int GAME     = 4;
	private static final int OPTIONS  = 5;
	private static final int RETURN   = 6;
	
	private int state;
	
	/**
	 * Index of the current page of 20 level buttons; firstLevel (inclusive) and endLevel
	 * (exclusive) bound the buttons drawn and hit-tested.
	 */
	private int pageIndex;
	private int firstLevel;
	private int endLevel;
	
	private final QuadBuffer summationImage;
	private final QuadBuffer[] numberImages;
	private final QuadBuffer numberOfPiecesImage;
	
	private final QuadBuffer selectLevelImage;
	private final QuadBuffer filledStarImage;
	private final QuadBuffer unfilledStarImage;
	
	private final Button playButton;
	private final Button optionsButton;
	private final Button rateButton;
	private final Button exitButton;
	
	private final Button previousButton;
	private final Button nextButton;
	private final Button smallBackButton;
	
	private final Button[] pieceButtons;
	private final Button[] levelButtons;
	
	private final Button backButton;
	
	public TitleScreen(GameContext context, Canvas canvas, float scaleX, float scaleY)
	{
		super(context, canvas, scaleX, scaleY, true);
		
		background = textures.load("gfx/tiles/background_" + session.getBackgroundIndex() + ".png", true);
		summationImage = textures.load("gfx/title_screen/summation.png", true);
		
		// Digit images indexed by digit value, used for level numbers and for the piece counts 4
		// to 9.
		numberImages = new QuadBuffer[10];
		for (int i = 0; i < numberImages.length; i++)
			numberImages[i] = textures.load("gfx/game_screen/" + i + ".png", true);
		
		tileImages = new QuadBuffer[9];
		for (int i = 0; i < tileImages.length; i++)
			tileImages[i] = textures.load("gfx/tiles/colour_" + i + ".png", true);
		
		numberOfPiecesImage = textures.load("gfx/title_screen/number_of_pieces.png", true);
		
		selectLevelImage = textures.load("gfx/title_screen/select_level.png", true);
		filledStarImage = textures.load("gfx/title_screen/filled_star.png", true);
		unfilledStarImage = textures.load("gfx/title_screen/unfilled_star.png", true);
		
		playButton = new Button("gfx/title_screen/play_button.png", context.getLoader());
		playButton.x = 137;
		playButton.y = 255;
		
		optionsButton = new Button("gfx/title_screen/options_button.png", context.getLoader());
		optionsButton.x = 137;
		optionsButton.y = 375;
		
		rateButton = new Button("gfx/title_screen/rate_button.png", context.getLoader());
		rateButton.x = 137;
		rateButton.y = 495;
		
		exitButton = new Button("gfx/title_screen/exit_button.png", context.getLoader());
		exitButton.x = 137;
		exitButton.y = 615;
		
		previousButton = new Button("gfx/title_screen/previous_button.png", "gfx/title_screen/previous_button_disabled.png", context.getLoader());
		previousButton.x = 5;
		previousButton.y = 710;
		
		nextButton = new Button("gfx/title_screen/next_button.png", "gfx/title_screen/next_button_disabled.png", context.getLoader());
		nextButton.x = 325;
		nextButton.y = 710;
		
		smallBackButton = new Button("gfx/title_screen/small_back_button.png", context.getLoader());
		smallBackButton.x = 165;
		smallBackButton.y = 710;
		
		// Six buttons for 4 to 9 pieces, three per row; for example index 4 lands at x = 1*160+20
		// = 180 and y = 1*210+180 = 390.
		pieceButtons = new Button[6];
		
		for (int i = 0; i < pieceButtons.length; i++)
		{
			pieceButtons[i] = new Button("gfx/title_screen/" + (i + 4) + "_pieces_button.png", context.getLoader());
			pieceButtons[i].x = (i % 3) * 160 + 20;
			pieceButtons[i].y = (i / 3) * 210 + 180;
		}
		
		// Positions repeat every 20 buttons, so each page reuses one 4x5 grid: i = 21 gives x =
		// 132 and y = 5*110+132-550 = 132, the same spot as i = 1.
		levelButtons = new Button[9999];
		
		for (int i = 0; i < levelButtons.length; i++)
		{
			levelButtons[i] = new Button("gfx/title_screen/level_" + ((i % 6) + 1) + "_button.png", "gfx/title_screen/level_button_disabled.png", context.getLoader());
			levelButtons[i].x = (i % 4) * 120 + 12;
			levelButtons[i].y = (i / 4) * 110 + 132 - ((i / 20) * 550);
		}
		
		backButton = new Button("gfx/title_screen/back_button.png", context.getLoader());
		backButton.x = 137;
		backButton.y = 615;
	}
	
	@Override
	public void update()
	{
		// The touch is read before the pause check, so it is taken on paused frames as well.
		final Candidate touch = context.getInputQueue().drainMerged();
		final Point p = new Point(touch.originX, touch.originY, touch.dragging);
		
		if (session.isPaused())
			return;
		
		final Fader fader = session.getFader();
		// While a fade runs, touches are ignored and only the fade advances. updateFade then moves
		// on once it finishes.
		if (!fader.isFinished())
		{
			updateFade();
			return;
		}
		
		// A pending start request unlocks input, marks the menu active and posts message 8 to the
		// activity handler; pause is checked again afterwards, before any button is handled.
		if (session.consumeStartRequest())
		{
			session.setInputLocked(false);
			session.setMenuActive(true);
			
			GameActivity.handler.sendEmptyMessage(8);
		}
		
		if (session.isPaused())
			return;
		
		switch (state)
		{
			case HOME:
			{
				/* Play */
				if (PieceCollision.isPressed(playButton, p))
				{
					state = MODES;
					break;
				}
				
				/* Options */
				if (PieceCollision.isPressed(optionsButton, p))
				{
					state = OPTIONS;
					session.fadeOut();
					break;
				}
				
				// Either the exit button or the system back key posts -1 to the activity handler.
				if (PieceCollision.isPressed(exitButton, p) || session.isBackPressed())
				{
					GameActivity.handler.sendEmptyMessage(-1);
					break;
				}
				
				if (PieceCollision.isPressed(rateButton, p))
					GameActivity.handler.sendEmptyMessage(4);
				break;
			}
			
			case MODES:
			{
				/* Go back to the home screen if we press the back button */
				if (PieceCollision.isPressed(backButton, p) || session.isBackPressed())
				{
					state = HOME;
				}
				
				// The loop still runs after the back branch, so a piece button pressed in the same
				// frame wins over HOME.
				for (int i = 0; i < 6; i++)
				{
					if (PieceCollision.isPressed(pieceButtons[i], p))
					{
						session.setLevel(i);
						
						// Locks every level but the first, then unlocks each scored level and the
						// one after it.
						levelButtons[0].disabled = false;
						for (int j = 1; j < levelButtons.length; j++)
							levelButtons[j].disabled = true;
						
						/* Unlock levels based on stars, along with the level after each one */
						int startLevel = 0;
						
						for (int j = 0; j < levelButtons.length; j++)
						{
							if (settings.getLevelScore(i, j) > 0)
							{
								levelButtons[j].disabled = false;
								// startLevel ends one past the last scored level; for example,
								// scores on levels 0 to 24 give startLevel 25, so pageIndex is 1
								// and the page shows 20 to 39.
								startLevel = j + 1;
								
								// When the final level is scored there is no next one, so
								// startLevel stays on that level and remains a valid index.
								if (startLevel < levelButtons.length)
									levelButtons[startLevel].disabled = false;
								else
									startLevel = j;
							}
						}
						
						pageIndex = startLevel / 20;
						firstLevel = pageIndex * 20;
						endLevel = Math.min(firstLevel + 20, levelButtons.length);
						
						previousButton.disabled = pageIndex == 0;
						// With 9999 buttons the last page is 499 (9980 to 9998), because 499*20+20
						// = 10000 >= 9999.
						nextButton.disabled = pageIndex * 20 + 20 >= levelButtons.length;
						state = LEVELS;
						break;
					}
				}
				break;
			}
			
			case LEVELS:
			{
				/* Play */
				for (int i = firstLevel; i < endLevel; i++)
				{
					if (PieceCollision.isPressed(levelButtons[i], p))
					{
						// Stage numbers are one-based, so button 0 is stage 1.
						session.setStage(i + 1);
						state = GAME;
						session.fadeOut();
					}
				}
				
				if (PieceCollision.isPressed(previousButton, p))
				{
					pageIndex--;
					// Paging back clamps at page 0. endLevel needs no min here, because an earlier
					// page is always full.
					if (pageIndex <= 0)
					{
						pageIndex = 0;
						previousButton.disabled = true;
					}
					
					firstLevel = pageIndex * 20;
					endLevel = firstLevel + 20;
					
					nextButton.disabled = false;
				}
				
				if (PieceCollision.isPressed(nextButton, p))
				{
					pageIndex++;
					if (pageIndex * 20 + 20 >= levelButtons.length)
						nextButton.disabled = true;
					firstLevel = pageIndex * 20;
					endLevel = Math.min(firstLevel + 20, levelButtons.length);
					
					previousButton.disabled = false;
				}
				
				// Returns to the piece-count choice; the level locks are rebuilt when a piece
				// button is pressed again.
				if (PieceCollision.isPressed(smallBackButton, p) || session.isBackPressed())
					state = MODES;
				break;
			}
			
			case GAME:
				break;
			
			case RETURN:
			{
				// Reuses the GAME path: it sets GAME and fades out, and updateFade then switches
				// screen.
				startGame();
				break;
			}
		}
	}
	
	@Override
	public void draw(GL10 g)
	{
		g.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		g.glLoadIdentity();
		g.glScalef(scaleX, scaleY, 0f);
		
		canvas.begin();
		canvas.setOrigin(0, 0);
		
		/* Background */
		canvas.draw(background, 0, 0);
		
		// A half-transparent black rectangle over the whole 480x800 virtual area, which glScalef
		// maps onto the display.
		Primitives.fillRect(0, 0, 480, 800, 0f, 0f, 0f, 0.5f, canvas);
		
		switch (state)
		{
			case MODES:
			{
				canvas.draw(numberOfPiecesImage, 69, 33);
				
				for (int i = 0; i < pieceButtons.length; i++)
				{
					drawButton(pieceButtons[i]);
					
					canvas.draw(numberImages[i + 4], pieceButtons[i].x + 49, pieceButtons[i].y + 135);
				}
				
				drawButton(backButton);
				break;
			}
			
			// GAME and RETURN also draw the level grid, so it stays visible while the fade-out
			// runs.
			case GAME:
			case RETURN:
			case LEVELS:
			{
				canvas.draw(selectLevelImage, 97, 46);

				for (int i = firstLevel; i < endLevel; i++)
				{
					// Star j is filled when j+1 <= score, so a score of 2 fills the first two of
					// the three.
					final int numStars = settings.getLevelScore(session.getLevel(), i);

					if (!levelButtons[i].disabled)
						canvas.draw(levelButtons[session.getLevel()].image, levelButtons[i].x, levelButtons[i].y);
					else
						canvas.draw(levelButtons[session.getLevel()].altImage, levelButtons[i].x, levelButtons[i].y);

					for (int j = 0; j < 3; j++)
						canvas.draw(j + 1 <= numStars ? filledStarImage : unfilledStarImage, levelButtons[i].x + 5 + j * 30, levelButtons[i].y + 65);

					int num = i + 1;
					int digit = num;
					int xx;
					int units;

					/* Digits are drawn right to left, starting further right for longer numbers */
					if (digit >= 1000)
						xx = 70;
					else if (digit >= 100)
						xx = 59;
					else if (digit >= 10)
						xx = 48;
					else
						xx = 37;

					while (digit > 0)
					{
						units = digit % 10;
						canvas.draw(numberImages[units], levelButtons[i].x + xx, levelButtons[i].y + 23);
						xx -= 22;
						digit /= 10;
					}
				}

				drawButton(previousButton);
				drawButton(nextButton);
				drawButton(smallBackButton);
				break;
			}
			
			case FIRST:
			case HOME:
			default:
			{
				canvas.draw(summationImage, 60, 67);
				
				drawButton(playButton);
				drawButton(optionsButton);
				drawButton(exitButton);
				drawButton(rateButton);
				
				textBounds.x = 0;
				textBounds.y = 800 - 70;
				textBounds.width = 480;
				textBounds.height = 64;
				fonts.queueText(0, 1, "(C) Example Studio 2022", 20, textBounds, 1, 1, 0f, null);
				
				break;
			}
		}
		
	}
	
	@Override
	public void reset()
	{
		// Starting in FIRST means the home buttons only respond after updateFade moves to HOME at
		// the end of the fade-in.
		session.fadeIn();
		state = FIRST;
		// Sound is on only when the session is not paused.
		audio.setEnabled(!session.isPaused());
		
		// Clears locks from any earlier visit; MODES sets them again from the saved scores.
		for (int i = 0; i < levelButtons.length; i++)
			levelButtons[i].disabled = false;
	}
	
	/* Steps the fade and acts on the current state once it completes */
	private void updateFade()
	{
		final Fader fader = session.getFader();
		// The fade is stepped before the check, so the step that finishes it also runs the state
		// action in the same frame.
		fader.step();
		
		if (fader.isFinished())
		{
			switch (state)
			{
				case GAME:
				{
					// Screen ids 2 and 4 are passed to session.setScreen; FIRST instead stays on
					// this screen and moves to HOME.
					session.setScreen(2);
					break;
				}
				
				case OPTIONS:
				{
					session.setScreen(4);
					break;
				}
				
				case FIRST:
				{
					state = HOME;
					break;
				}
			}
		}
	}
	
	private void startGame()
	{
		state = GAME;
		session.fadeOut();
	}
	
}
