/*
 * Holds one inventory item's data and draws its slot. setItem copies the fields, creates or swaps
 * the grade frame and icon regions from the item atlas, and builds the labels. draw then picks a
 * layout from simple and equipped. Level and bonus stat are stored as encrypted strings and
 * decrypted through CipherUtil when read. An empty simple slot shows only its panel. A full slot
 * shows check boxes in select mode, and otherwise the "E" label, lock, badge and bobbing upgrade
 * arrow.
 */
package game.ui;

import app.game.CipherUtil;
import app.game.GameUtil;
import e1.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * 아이템및 장비, 소모품 UI
 */
public class ItemSlot extends x1.b_2 {
	
	TextureRegion itemFrame; //아이템 등급별 배경 틀 
	public TextureRegion iconFrame; //아이템 아이콘
	TextureRegion lockFrame; // 아이템 잠금표시
	TextureRegion arrowFrame; // 업그레이드 가능 표시
	public Label statLabel; // 아이템 능력치, 아이템 레벨 표기지
	Label lockLabel; // 아이템 좌측 상단 표기
	TextureRegion checkBoxOffFrame; //장비 및 수신 선택화면 체크버튼
	TextureRegion checkBoxOnFrame;
	TextureRegion panelA;
	TextureRegion panelB;
	
	Label countLabel;
	
	public String itemId; //아이템 아이디
	public String itemName;
	public int quantity=0;
	public int baseStat; 	// 아이템 능력치
	public String bonusStatText="";
	public String statValue;	// 아이템 레벨
	public String option2Level="", option3Level=""; //예비 1
	public String option1Type=""; //아이템 기본정보
	public String option1Level=""; //아이템 능력치 성장 텍스트
	public String option1Value=""; 
	public String option2Type=""; 
	public String option2Value=""; 
	public String option3Type=""; 
	public String option3Value=""; 
	public String id; // 각종 아이템키
	public String note; // 상태 메시지
	public boolean equipped=false; // 상태 메시지 유무
	public boolean locked; // 잠금기능
	public boolean showBadge; // 좌측 하단 표시 유무
	public boolean highlighted=false; // 업그레이드 표시 유무
	private boolean arrowRising =false;
	private float arrowOffset=75;
	public char grade = 'N'; //아이템 등급
	public char type = 'B'; // 아이템 종류 장비 , 소모품 , 보석등
	public boolean showSelect=false; // 선택모드 유무
	public boolean selected=false;
	public char slotType; // 란에 보여지는 타입
	public boolean simple;
	public int getBonusStat() {
		// Null or empty text yields 0 without decrypting. A decryption or parse failure prints its
		// trace and also falls back to 0.
		if(bonusStatText!=null&&!bonusStatText.equals("")) {
			try {
				return Integer.parseInt(CipherUtil.getInstance().decrypt(bonusStatText));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}	
	
	
	
	public int getTotalStat() {
		// For example, baseStat 30 plus a bonus that decrypts to 5 gives 35.
		return baseStat+getBonusStat();
	}
	
	/**
	 * Creates a full-layout slot. The background panels are loaded only by the one-char
	 * constructor.
	 */
	public ItemSlot() {
		slotType='1';
		simple=false;
	}
	
	public ItemSlot(char type) {
		slotType=type;
		simple=true;
		// Only the panel that draw will use is loaded: '1' gets panelA, and every other char gets
		// panelB.
		if(type=='1') {
			this.panelA=new TextureRegion(GameUtil.getAtlas("item").findRegion("itemPanelA"));
		} else {
			this.panelB=new TextureRegion(GameUtil.getAtlas("item").findRegion("itemPanelB"));
		}
		id="";
	}
	
	/**
	 * Empties the item data and switches to the simple layout, keeping existing regions and labels
	 * for reuse. equipped becomes false, so draw shows only the panel.
	 */
	public void reset(char type) {
		slotType=type;
		id="";
		itemId="";

		statValue="0";
		baseStat=0;
		bonusStatText="";
		option1Level="";
		option2Level="";
		option3Level="";
		option1Type=option1Value=option2Type=option2Value=option3Type=option3Value="";
		note="";
		equipped=false;
		locked=false;
		showBadge=false;
		
		simple=true;
	}
	
	//아이템생성자 , 기존에 존재했을경우 갱신
	public void setItem(String key, String id, String level, int stat, int quantity, String name, char grade, char kind,
			String note, boolean locked, boolean showLv, String info1, String info2, String info3, String info4, String info5, String info6,
			String bonusStat, String statText, String extraA,String extraB) {
		// Parameter names are shifted against the fields. key goes to id, id to itemId, level to
		// statValue, and statText, extraA and extraB go to option1Level, option2Level and
		// option3Level.
		this.id = key;
		itemId = id;
		statValue = level;
		baseStat=stat;
		bonusStatText=bonusStat;
		this.quantity=quantity;
		this.itemName=name;
		this.grade = grade;
		this.type=kind;
		this.note=note;
		// Any non-empty note marks the item as equipped, the same rule setNote applies. A null
		// note throws here.
		equipped=note.length()>0;
		this.locked=locked;
		showBadge=showLv;
		this.option1Type=info1;
		this.option1Value=info2;
		this.option2Type=info3;
		this.option2Value=info4;
		this.option3Type=info5;
		this.option3Value=info6;
		this.option1Level=statText;
		this.option2Level=extraA;
		this.option3Level=extraB;
		
		// After the first call, regions are reused through setRegion. The grade char picks the
		// region "item" plus grade, so grade 'N' reads itemN.
		if (itemFrame == null)
			itemFrame = new TextureRegion(GameUtil.getAtlas("item").findRegion("item"+this.grade));
		else
			itemFrame.setRegion(GameUtil.getAtlas("item").findRegion("item"+this.grade));
		
		if (iconFrame == null)
			iconFrame=new TextureRegion(GameUtil.getAtlas("item").findRegion(this.itemId));
		else
			iconFrame.setRegion(GameUtil.getAtlas("item").findRegion(this.itemId));
		
		if(statLabel==null) {
			statLabel=new Label("",GameUtil.getSkinStyleC());
		}
		
		// statLabel is created just above because updateStatLabel writes into it.
		updateStatLabel();
		
		if(!simple) {
			// Only full slots get the "E" label, check boxes and arrow, and draw reads them only
			// in the full layout.
			lockLabel=new Label("E",GameUtil.getSkinStyleC());
			
			if(this.checkBoxOffFrame==null) {
				this.checkBoxOffFrame=new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_box_downS"));
				this.checkBoxOnFrame=new TextureRegion(GameUtil.getAtlas("icon").findRegion("Check_boxS"));
			}
			
			if (arrowFrame == null)
				arrowFrame= new TextureRegion(GameUtil.getAtlas("icon").findRegion("arrowUp"));
		}
		// countLabel is created only when showLv is true; draw checks it for null before use.
		if(showLv) {
			countLabel=new Label("N",GameUtil.getSkinStyleC());
			countLabel.setColor(Color.x);
		}
			
		// Restarts the upgrade arrow's bob from its mid position for the new item.
		arrowOffset=75;
	}
	
	public void updateStatLabel() {
		try {
			// statValue is encrypted. A value that decrypts to 12 shows "+12" in Color.E, and
			// anything up to 10 uses Color.e. On failure the label keeps its earlier text.
			int levelInt = Integer.parseInt(CipherUtil.getInstance().decrypt(statValue));
			statLabel.setText(("+" + levelInt));

			if (levelInt > 10) {
				statLabel.setColor(Color.E);
			} else {
				statLabel.setColor(Color.e);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//상태문구
	public void setNote(String note2) {
		// note2 must not be null. Its length alone decides equipped.
		if(note2.length()>0) {
			note=note2;
			equipped=true;
		} else {
			note="";
			equipped=false;
		}
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		if(simple) {
			
			// An empty simple slot returns here, so its stat label is not drawn.
			if(!equipped) {
				if(this.slotType=='1') batch.draw(panelA,this.getX(),this.getY());
				else batch.draw(panelB,this.getX(),this.getY());
				return;
			} else {
				batch.draw(itemFrame, getX(), getY());
				batch.draw(iconFrame, getX() + 10, getY() + 10);
			}
			
		} else {
			batch.draw(itemFrame, getX(), getY());
			batch.draw(iconFrame, getX() + 10, getY() + 10);

			if (showSelect) {
				// Equipped or locked items get no box, so they cannot be picked.
				if (equipped||locked) {
					// 상태문구와 잠금설정시 체크할수 없게끔
				} else if (selected) {
					batch.draw(checkBoxOffFrame, getX() + 67, getY() + 64);
				} else {
					batch.draw(checkBoxOnFrame, getX() + 67, getY() + 64);
				}
			} else {

				if (equipped) {
					lockLabel.setPosition(getX() + 12, getY() + 75);
					lockLabel.draw(batch, parentAlpha);
				}
				if (locked) {
					if (lockFrame == null)
						lockFrame = new TextureRegion(GameUtil.getAtlas("icon").findRegion("item_lockS"));
					batch.draw(lockFrame, getX() + 37.5f, getY() + 72);
				}
				if(showBadge&&countLabel!=null) {
					countLabel.setPosition(getX()+12,getY()+12);
					countLabel.draw(batch,parentAlpha);
				}
				if (highlighted) {
					// The arrow moves 0.085 per drawn frame between 72.5 and 76.5. One 4-unit
					// sweep takes about 47 frames, so the bob speed follows the frame rate.
					if (arrowRising) {
						arrowOffset += 0.085f;
						if (arrowOffset >= 76.5) {
							arrowRising = false;
						}
					} else {
						arrowOffset -= 0.085f;
						if (arrowOffset <= 72.5) {
							arrowRising = true;
						}
					}
					batch.draw(arrowFrame, getX() + 70, getY() + arrowOffset);
				}
			}
		}
		
		// Reached by full slots and by equipped simple slots.
		statLabel.setPosition(getX() + 60, getY() + 20);
		
		statLabel.draw(batch, parentAlpha);
	}
	
}
