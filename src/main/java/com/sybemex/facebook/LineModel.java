/*
 * Builds one wall row in code. It holds an avatar image with weight 0, then a vertical block with
 * weight 1. That block holds the sender text in the blue Tools color, the comment text in black,
 * and an inner block with the duration text and a hidden Commentaire button. The getters let
 * callers fill these views and read the post id, which MainFacebook.onClick uses to open the
 * comment screen for the tapped row. Setters other than setMyGeneralParams only replace the stored
 * reference; the views attached in the constructor stay in the row.
 */
package com.sybemex.facebook;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sybemex.R;

public class LineModel extends TableRow
{
	private ImageView imagesProfil ;
	private LinearLayout layout1 ;
	private TextView emetteur ;
	private TextView comm ;
	private LinearLayout layout2 ;
	private TextView duree ;
	private Button commentaire ;
	private LayoutParams myGeneralParams ;
	private Context context ;
	/**
	 * Id of the post shown in this row; null until setIdPost is called.
	 */
	private String idPost ;
	
	public LineModel(Context c) 
	{
		super(c) ;
		context = c ;
		imagesProfil = new ImageView(c) ;
		layout1 = new LinearLayout(c) ;
		emetteur = new TextView(c) ;
		comm = new TextView(c) ;
		layout2 = new LinearLayout(c) ;
		duree = new TextView(c) ;
		commentaire = new Button(c) ;
		
		
		// Definition de l'attribut GENERAL
		myGeneralParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
		// setMargins takes pixels, so rows get 20 px above and below regardless of screen density.
		myGeneralParams.setMargins(0, 20, 0, 20);
		setLayoutParams(myGeneralParams);
		setBackgroundColor(Color.WHITE);
		// Creation de l'image pour l'avatar
		LayoutParams myParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) ;
		// LayoutParams resolves to TableRow.LayoutParams here; weight 0 keeps the avatar at its
		// own width so layout1, with weight 1, takes the rest of the row.
		myParams.weight = 0 ;
		imagesProfil.setLayoutParams(myParams);
		addView(imagesProfil);
		
		// Deuxieme partie
		myParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) ;
		myParams.weight = 1 ;
		layout1.setOrientation(LinearLayout.VERTICAL);
		layout1.setLayoutParams(myParams);
		layout1.setBackgroundColor(Color.WHITE);
		addView(layout1);
		
		emetteur.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) ;
		emetteur.setTextColor(Tools.BlueFBColor);
		layout1.addView(emetteur);
		
		comm.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) ;
		comm.setTextColor(Color.BLACK);
		layout1.addView(comm);
		
		myParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
		// Inside the vertical layout1 this weight applies to height, not width.
		myParams.weight = 2 ;
		layout2.setLayoutParams(myParams);
		layout2.setOrientation(LinearLayout.VERTICAL);
		layout1.addView(layout2);
		
		duree.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)) ;
		layout2.addView(duree);
		
		// Création du bouton pour les commentaires sur les posts
		myParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentaire.setLayoutParams(myParams) ;
		commentaire.setBackgroundResource(R.drawable.fondnull);
		commentaire.setTextColor(Tools.BlueFBColorLight);
		commentaire.setText("Commentaire");
		// INVISIBLE, unlike GONE, still reserves the button's space, so showing it later does not
		// shift the duration text.
		commentaire.setVisibility(View.INVISIBLE);
		layout2.addView(commentaire);
	}
	
	public void setContext(Context c)
	{
		context = c ;
	}
	
	public LayoutParams getMyGeneralParams() {
		return myGeneralParams;
	}

	/**
	 * Unlike the other setters, this one also applies the new params to the row so the change
	 * takes effect.
	 */
	public void setMyGeneralParams(LayoutParams myGeneralParams) {
		this.myGeneralParams = myGeneralParams;
		this.setLayoutParams(this.myGeneralParams);
	}

	public ImageView getImagesProfil() {
		return imagesProfil;
	}

	public void setImagesProfil(ImageView imagesProfil) {
		this.imagesProfil = imagesProfil;
	}

	public LinearLayout getLayout1() {
		return layout1;
	}

	public void setLayout1(LinearLayout layout1) {
		this.layout1 = layout1;
	}

	public TextView getEmetteur() {
		return emetteur;
	}

	public void setEmetteur(TextView emetteur) {
		this.emetteur = emetteur;
	}

	public TextView getComm() {
		return comm;
	}

	public void setComm(TextView comm) {
		this.comm = comm;
	}

	public LinearLayout getLayout2() {
		return layout2;
	}

	public void setLayout2(LinearLayout layout2) {
		this.layout2 = layout2;
	}

	public TextView getDuree() {
		return duree;
	}

	public void setDuree(TextView duree) {
		this.duree = duree;
	}

	public Button getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(Button commentaire) {
		this.commentaire = commentaire;
	}

	public String getIdPost() {
		return idPost;
	}

	public void setIdPost(String idPost) {
		this.idPost = idPost;
	}
}
