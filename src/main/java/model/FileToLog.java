package model;

import java.io.File;

/**
 * A log file with the start and end times, in ms, given by its name.
 */
public class FileToLog extends File {

	private static final long serialVersionUID = 1L;

	private long startDate;
	private long endDate;

	public FileToLog(String pathname, long startDate, long endDate) {
		super(pathname);
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public long getStartDate() {
		return startDate;
	}

	public long getEndDate() {
		return endDate;
	}
}
