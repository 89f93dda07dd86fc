/*
 * Builds a row of skill buttons for a list of heroes and turns presses or drags on them into skill
 * casts, paid from a shared value. setup sorts the heroes by position and makes a button only for
 * heroes whose hurtState is 'H' or 'M'. Each button gets one of three input styles: a rune dragged
 * with DragAndDrop, a plain tap, or an aiming arrow that follows the drag. A checked button marks
 * the skill as unusable, and every input path refuses to start while it is set. Each frame, draw
 * counts down active skills on the button labels and keeps the checked state in step with the
 * hero's cooldown and what can be afforded.
 */
package app.monster2;

import a2.d_2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import z1.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Payload;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Source;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop.Target;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import app.game.Assets;
import app.game.GameUtil;
import game.hero.Hero2;
import java.util.Comparator;
import java.util.HashMap;
import app.monster.Monster;
import app.hud.VolumeSlider;

public class HeroSelectPanel extends Table {
	Array<Hero2> heroes;
	Array<Monster> monsters;
	
	/**
	 * Source of skill costs, taken from GameUtil.statusPanel in setup. Its value is truncated to
	 * int before every comparison with mpCost.
	 */
	VolumeSlider currency;
	/**
	 * Scratch vector shared by all aiming-arrow listeners. At the end of each drag it holds the
	 * offset from the arrow to the touch, not a stage point.
	 */
	Vector2 touchPoint = new Vector2();
	Vector2 tempPoint = new Vector2();
	/**
	 * One flag for the whole panel, set when a cast has been paid for and cleared on release. The
	 * listeners of every button read and write this same value.
	 */
	public boolean dragging = false;
	/**
	 * Holds every rune DragAndDrop created in setup, so draw can remove their drag actors while
	 * loading.
	 */
	Array<DragAndDrop> effects = new Array<DragAndDrop>();
	
	/**
	 * Maps a hero name to the hidden icon Image added at the end of each setup iteration, not to
	 * the ImageButton. A repeated name replaces the earlier entry.
	 */
	public HashMap<String, Image> heroButtons = new HashMap<String, Image>(); 
	public Image getHeroButton(String name) {
		return heroButtons.get(name);
	}
	
	/**
	 * Must be called before the panel is drawn, since draw reads heroes and currency. It sorts the
	 * given array in place, so the caller's order changes too.
	 */
	public void setup(float x, float y, final Array<Hero2> heroes, final Array<Monster> monsters) {
		this.heroes = heroes;
		this.monsters = monsters;
		this.currency = GameUtil.statusPanel;
		
		this.setBounds(x, y, 550f, 75f);
		this.setTouchable(Touchable.enabled);
		this.dragging = false;
		
		// Sorts by ascending position, so buttons are added to the table left to right in that
		// order.
		this.heroes.sort(new Comparator<Hero2>() {
			@Override
			public int compare(Hero2 o1, Hero2 o2) {
				return (int)(o1.position - o2.position);
			} 
		});
		
		for(int i=0; i<heroes.size; i++) {
			final Hero2 hero = heroes.get(i);
			String name = hero.getName();
			// Heroes with any other hurtState get no button. draw still visits them, finds no
			// actor and skips them.
			if(hero.hurtState!='H' && hero.hurtState!='M')
				continue;
			
			ImageButtonStyle s = new ImageButtonStyle();
			final Label label = new Label("", GameUtil.getSkinStyleB());
			label.setAlignment(Align.center);
			label.setTouchable(Touchable.disabled);
			label.setName("label_"+name);
			label.setPosition(0, 25f);
			label.setWidth(70f);
			
			final ImageButton button = new ImageButton(s);
			button.setName("btn_"+name);
			button.addActor(label);
			label.setVisible(false);
			
			String iconName = name+"Skill";
			// An 'M' hero named x uses the icon panel_x instead of xSkill.
			if(hero.hurtState=='M') 
				iconName = "panel_"+name;
			
			TextureRegionDrawable drawable = new TextureRegionDrawable(new TextureRegion(GameUtil.getAtlas("icon").findRegion(iconName)));
			
			s.up = drawable;
			// The grey tinted copy is only the disabled look. This class tracks availability
			// through the checked state, not through disabled.
			s.disabled = drawable.tint(Color.GRAY);
			
			if(name.startsWith("magicScroll") || name.equals("wizard") || name.equals("viking") || name.equals("fireMage") 
			|| name.equals("iceMage") || name.equals("buffMage") || name.equals("hunter") ) {
				// these heroes cast their skill by dragging a rune from the button
				final Image rune = new Image(Assets.manager.get("image/objects/rune2.png", Texture.class));
				rune.setWidth(240f);
				rune.setHeight(240f);
				rune.setColor(rune.getColor().r, rune.getColor().g, rune.getColor().b, 0.6f);
				
				DragAndDrop dragController = new DragAndDrop();
				// Offsets the 240 by 240 rune from the pointer while it is dragged.
				dragController.setDragActorPosition(80f, -40f);
				dragController.addSource(new Source(button) {
					@Override
					public Payload dragStart(InputEvent event, float x, float y, int pointer) {
						// Returning null cancels the drag. That happens when the button is
						// checked, a shot is active, mpCost cannot be paid, or the game is paused.
						boolean checked = (((ImageButton)event.getTarget()).isChecked());
						if(!checked && hero.shotActive==false) {
							int value = (int)currency.getValue();
							if(value>=hero.mpCost) {
								if(!GameUtil.pauseFlag) {
									dragging = true;
									hero.attacking2 = true;
									hero.animState = 'I';
									
									// The cost is taken when the drag starts, before anything is
									// known about where it ends.
									currency.spend(hero.mpCost);
		
									Payload result = new Payload();
									result.setDragActor(rune);
									return result;
								}
							}
						}
						
						return null;
					}
					
					@Override
					public void dragStop(InputEvent event, float x, float y, int pointer, Payload result,
							Target effect) {
						// The target is ignored, so releasing over nothing still starts the skill
						// at the rune's last position.
						if(dragging) {
							dragging = false;
							((ImageButton)event.getTarget()).setChecked(true);
							Label label = (Label)findActor("label_"+name);
							if(label!=null) {
								label.setVisible(true);
								// Shows manaRegen as the starting countdown. draw then replaces it
								// with the remaining time.
								label.setText(""+hero.manaRegen);
							}
							
							hero.startSkill(result.getDragActor().getX(), result.getDragActor().getY());
						}
					}
				});
				effects.add(dragController);
			}
			else {
				// Heroes with attackState 'A' cast on a tap, and startSkill gets 0, 0 because
				// there is no aim.
				if(hero.attackState=='A') {
					button.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int arg4) {
							Button target = (ImageButton)event.getTarget();
							boolean checked = target.isChecked();
							// Returning false means this listener gets no touchUp for the press.
							// An unaffordable or paused press still returns true and takes the
							// touch, but touchUp then sees dragging false and does nothing.
							if(!checked && hero.shotActive==false) {
								int value = (int)currency.getValue();
								if(value>=hero.mpCost) {
									if(!GameUtil.pauseFlag) {
										dragging = true;
										// The button is checked at once on a paid press, so a
										// second press before release is refused.
										target.setChecked(true);
										
										currency.spend(hero.mpCost);
									}
								}
							}
							else {
								return false;
							}
							return true;
						}
						@Override
						public void touchUp(InputEvent event, float x, float y, int pointer, int arg4) {
							ImageButton b = (ImageButton)event.getTarget();
							if(!GameUtil.pauseFlag) {
								if(dragging) {
									dragging = false;
									b.setChecked(true);
									Label label = (Label)b.findActor("label_"+name);
									if(label!=null) {
										label.setVisible(true);
										label.setText(""+hero.manaRegen);
									}
									hero.startSkill(0, 0);
									
									// Only the hero named bow also stops its attack after casting.
									if(name.equals("bow")) {
										hero.stopAttack();
									}
								}
							}
						}
					});
				}
				else {
					// Names outside all three lists get a button with no input listener.
					if(name.equals("archer") || name.equals("ninja") || name.equals("darkMage")
					 || name.equals("gladiator") || name.equals("swordsman") || name.equals("axeKnight")) {
						// aiming arrow shown while the player drags from the button
						final Image arrow = new Image(Assets.manager.get("image/objects/rune_arrow.png", Texture.class));
						arrow.setColor(arrow.getColor().r, arrow.getColor().g, arrow.getColor().b, 0.3f);
						arrow.setAlign(Align.left);
						button.addListener(new d_2() {
							@Override
							public boolean touchDown(InputEvent event, float x, float y, int pointer, int d) {
								boolean checked = (((ImageButton)event.getTarget()).isChecked());
								if(!checked && hero.skillActive==false && hero.shotActive==false) {
									int value = (int)currency.getValue();
									if(value>=hero.mpCost) {
										if(!GameUtil.pauseFlag) {
											dragging = true;
											
											currency.spend(hero.mpCost);
											
											arrow.setRotation(0f);
											// Places the arrow near the hero's right edge with a
											// per-hero offset. These are stage coordinates, since
											// the arrow is added to the stage.
											if(name.equals("archer") || name.equals("ninja"))
												arrow.setPosition(hero.getX()+hero.getWidth()-12f, hero.getY()+15f);
											else if(name.equals("darkMage"))
												arrow.setPosition(hero.getX()+hero.getWidth()-12f, hero.getY()+5f);
											else if(name.equals("gladiator") || name.equals("swordsman"))
												arrow.setPosition(hero.getX()+hero.getWidth()-18f, hero.getY()+10f);
											else if(name.equals("axeKnight"))
												arrow.setPosition(hero.getX()+hero.getWidth()-20f, hero.getY()+15f);
											getStage().addActor(arrow);
											hero.attacking2 = true;
											hero.animState = 'I';
										}
									}
									// super.touchDown is also reached on unpaid or paused presses.
									// In that case dragging stays false, and touchDragged removes
									// the arrow.
									return super.touchDown(event, x, y, pointer, d);
								}
								else {
									return false;
								}
							}
							@Override
							public void touchDragged(InputEvent event, float x, float y, int pointer) {
								super.touchDragged(event, x, y, pointer);
								if(dragging==false) arrow.remove();
								
								// No aiming happens while the game is paused or while a skill is
								// already running.
								if(!GameUtil.pauseFlag && !hero.skillActive) {
									if(dragging) {
										touchPoint.set(Gdx.input.getX(), Gdx.input.getY());
										getStage().screenToStageCoordinates(touchPoint);
										
										float x1 = arrow.getX() + arrow.D();
										float y1 = arrow.getY() + arrow.E();
										hero.setTargetPosition(touchPoint.x, touchPoint.y);
										
										// the touch point becomes the aiming direction relative to the arrow
										touchPoint.set(touchPoint.x - x1, touchPoint.y - y1);
										// Vector2.angle gives degrees from 0 to 360. A touch at
										// (300, 200) with x1 = 100 and y1 = 100 leaves (200, 100),
										// about 26.6 degrees, so the rotation is set to about
										// -333.4, which points the same way.
										float degree = touchPoint.angle();
										arrow.setRotation(degree - 360);
									}
								}
							}
							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int arg4) {
								super.touchUp(event, x, y, pointer, arg4);
								if(!GameUtil.pauseFlag && !hero.skillActive) {
							
									if(dragging) {
										dragging = false;
										arrow.remove();
										// attacking2 is set true by a paid touchDown. If it is
										// false at release, the cast is skipped.
										if(hero.attacking2) {
											((ImageButton)event.getTarget()).setChecked(true);
											Label label = (Label)findActor("label_"+name);
											if(label!=null) {
												label.setVisible(true);
												label.setText(""+hero.manaRegen);
											}
											// touchPoint holds the offset from the arrow origin
											// computed by the last touchDragged, not a stage
											// position.
											hero.startSkill(touchPoint.x, touchPoint.y);
										}
									}
								}
							}
						});
					}
				}
			}
			
			// Each button takes a 75 by 75 cell with 4 padding on every side.
			this.add(button).pad(4f).width(75f).height(75f);
			
			Actor paint = new Image(GameUtil.getAtlas("icon").findRegion(iconName));
			paint.setWidth(80f);
			paint.setHeight(80f);
			paint.setTouchable(Touchable.disabled);
			paint.setVisible(false);
			// This hidden icon is what getHeroButton returns. It is added as a loose child,
			// outside the table's cells.
			heroButtons.put(name, (Image)paint);
			this.addActor(paint);
		}
	}

	/**
	 * The first hero with that name decides, returning true when its skill is not active. A name
	 * that no hero has also returns true.
	 */
	public boolean isAvailable(String skillName) {
		for(int i=0; i<heroes.size; i++) {
			Hero2 hero = heroes.get(i);
			if(hero.getName().equals(skillName)) {
				if(hero.skillActive==false)
					return true;
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// Nothing below runs while paused, so countdowns and checked state stay frozen until the
		// pause ends.
		if(GameUtil.pauseFlag)
			return;
		
		// While loading, any rune still being dragged has its drag actor removed from the stage.
		if (GameUtil.loading) {
			for(int i=0; i<effects.size; i++) {
				DragAndDrop effect = effects.get(i); 
				if(effect.isDragging())
					effect.getDragActor().remove();
			}
		}
		
		for(int i=0; i<heroes.size; i++) {
			Hero2 hero = heroes.get(i);
			ImageButton button = (ImageButton)this.findActor("btn_"+hero.getName());
			// A hero whose wakeCooldown is zero or less keeps its button checked, so its skill
			// cannot be cast.
			if(hero.wakeCooldown > 0) {
				if(hero.skillActive) {
					if(button!=null) {
						// Remaining time, shown to one decimal: manaRegen 5 and skillTimer 1.26
						// give 3.74, which rounds to 37 tenths and shows as 3.7. At zero or below
						// the skill ends, and the button unchecks only if mpCost can be paid.
						float value = hero.manaRegen - hero.skillTimer;
						
						Label label = (Label)button.findActor("label_"+hero.getName());
						if(value <= 0) {
							hero.skillActive = false;
							if((int)currency.getValue() >= hero.mpCost)
								button.setChecked(false);
							
							if(label!=null) label.setVisible(false);
						}
						else {
							if(label!=null) {
								label.setText(""+MathUtils.round(value*10f)/10.0);
							}
						}
					}
				}
				else {
					if(button!=null) {
						Label label = (Label)button.findActor("label_"+hero.getName());
						if(label!=null) label.setVisible(false);
						
						// With no active skill, checked simply tracks affordability: unchecked
						// when the value covers mpCost, checked when it does not.
						if((int)currency.getValue() >= hero.mpCost && button.isChecked()) {
							button.setChecked(false);
						}
						else if((int)currency.getValue() < hero.mpCost && !button.isChecked()) {
							button.setChecked(true);
						}
					}
				}
			}
			else {
				if(button!=null && !button.isChecked()) button.setChecked(true);
			}
		}
	}
}
