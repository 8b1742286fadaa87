package model;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Ensemble des fichiers du repertoire a examiner
 * precondition : parse de noms de fichiers logs homogenes
 */

public class FileOrganizer {
	
	private LinkedList<FileToLog> orderedFiles; // contient les noms de fichiers ordonnées
	/**
	 * Stays null until usedFileDetermine has run.
	 */
	private LinkedList<FileToLog> usedFiles; // contient les noms de fichiers ordonnées partiels (cas des nkz)
	
	/** Constructeur */
	public FileOrganizer(File[] files){
		// Files are parsed first, then sorted into orderedFiles.
		LinkedList<FileToLog> listDir = this.scanDir(files);
		this.classFiles(listDir);
	}
	
	/** Recupere l'ensemble des fichier dans un repertoire */
	public LinkedList<FileToLog> scanDir(File [] files){

		LinkedList<FileToLog> listfiles = new LinkedList<FileToLog>();
		int day =0;
		int month =0;
		int year =0;
		int hour=0;
		int min=0;
		int seconde=0;
		String secondsText;

		try{
			if (files != null){
				// The first file alone decides the naming rules. An empty array throws here, is
				// shown in a dialog, and an empty list is returned.
				if (files[0].getName().endsWith(".nkz")){ // verification du type du premier fichier
					for(int i =0; i < files.length; i++){ // classement des noms de fichiers nkz
						// Names split on "_" into day, month, two-digit year, hour, minute, then a
						// part whose first two characters are the seconds.
						String[] tab = files[i].getName().split("_");
						// A name without six parts keeps the fields of the previous file, or zeros
						// for the first one.
						if (tab.length ==6){
							secondsText=tab[5].substring(0, 2);
							day =Integer.parseInt(tab[0]);
							month =Integer.parseInt(tab[1])-1; // numerotation avec 00
							year = Integer.parseInt(tab[2])+2000;
							hour=Integer.parseInt(tab[3]);
							min=Integer.parseInt(tab[4]);
							seconde=Integer.parseInt(secondsText);
						}
						// A .nkz file ends at the next full hour, so a start of 14:25:10 ends at
						// 15:00:00.
						listfiles.add(new FileToLog(files[i].getAbsolutePath(), 
								new GregorianCalendar(year,month,day,hour,min,seconde).getTimeInMillis(),
								new GregorianCalendar(year,month,day,hour+1,0,0).getTimeInMillis()));// .nkz de 1h	
					}

				}
				else{ // classement des noms de fichiers des autres logs
					for(int i =0; i < files.length; i++){
						String[] tab = files[i].getName().split("_");
						secondsText="";
						if (tab.length ==6){ // verification peu robuste (selon def log txt)
							secondsText=tab[5].substring(0, 2);
							day =Integer.parseInt(tab[0]);
							month =Integer.parseInt(tab[1])-1; // numerotation avec 00
							year = Integer.parseInt(tab[2])+2000;
							hour=Integer.parseInt(tab[3]);
							min=Integer.parseInt(tab[4]);
							seconde=Integer.parseInt(secondsText);	
						}

						listfiles.add(new FileToLog(files[i].getAbsolutePath(),
								new GregorianCalendar(year,month,day,hour,min,seconde).getTimeInMillis(),
								new GregorianCalendar(year,month,day,hour+1,min,0).getTimeInMillis())); 
					}	
				}
				return listfiles;
			}
		}
		catch(ArrayIndexOutOfBoundsException e){
			JOptionPane.showMessageDialog(null, e);
		}    
		catch(NumberFormatException e){
			// On a bad name the files parsed so far are still returned.
			JOptionPane.showMessageDialog(null, "Nom de fichier incorrect");
		}

		return listfiles;

	}

	/** classe par ordre croissant de date de debut les fichiers (ordre aleatoire de parcours du file[])
	 */
	public void classFiles(LinkedList<FileToLog> files){

		// Selection sort that empties the list passed in. Equal start dates keep their original
		// order because the test is strict.
		orderedFiles= new LinkedList<FileToLog>();	
		long min=0;
		int index =0;
		int size = files.size();

		for(int j=0;j<size;j++){
			min=files.get(0).getStartDate();
			for(int i=0;i<files.size();i++){
				if(files.get(i).getStartDate()<min){
					min=files.get(i).getStartDate();
					index=i;
				}
			}
			orderedFiles.add(files.get(index));
			files.remove(index); // suppression du fichier de la liste des fichiers restant a classer
			index=0;
		}

	} 

	/** 
	 * Verification de la continuite physique des fichier
	 */
	public boolean isContiguous(JLabel errorLbl){

		for(int i =0; i<orderedFiles.size()-1;i++)
			if (Math.abs(orderedFiles.get(i).getStartDate()-orderedFiles.get(i+1).getStartDate())> 3600000 ){ // difference de debut > 1h
				errorLbl.setText("attention les fichiers de ce repertoire ne sont pas contigus");
				return false;
			}

		return true;

	}

	/** 
	 * Conservation des fichiers .nkz necessaires pour le laps de temps a visualiser.
	 */
	public void usedFileDetermine(long startDate, long endDate){
		usedFiles =new LinkedList<FileToLog>();
		// A .nkz file is kept if it starts within an hour of startDate on either side, or strictly
		// between startDate and endDate. Other logs share the same list object as orderedFiles.
		if(orderedFiles.getFirst().getName().endsWith(".nkz")){
			for(int i =0; i < orderedFiles.size();i++)
				if ( Math.abs(orderedFiles.get(i).getStartDate()-startDate) < 3600000)// cas du .nkz de 1h
					usedFiles.add(orderedFiles.get(i)); // on ajoute le premier fichier utile
				else if( orderedFiles.get(i).getStartDate()<endDate && orderedFiles.get(i).getStartDate()>startDate )
					usedFiles.add(orderedFiles.get(i)); // ajout des autres fichiers utiles
		}
		else
			usedFiles=orderedFiles;

	}

	/**
	 * @return the usedFiles
	 */
	public LinkedList<FileToLog> getUsedFiles() {
		return usedFiles;
	}

	/**
	 * @return the orderedFiles
	 */
	public LinkedList<FileToLog> getOrderedFiles() {
		return orderedFiles;
	}

}
