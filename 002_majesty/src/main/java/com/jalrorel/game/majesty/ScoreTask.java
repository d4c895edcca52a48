package com.jalrorel.game.majesty;

/**
 * The online high scores, on a thread of their own as the program's other requests run (news,
 * slideshow, reports): a finished campaign level's score is submitted, and its answer (record id,
 * rank, best score, records; or the failure) becomes Fonts.recordResults; then the table is
 * fetched for the records page (page 12), with the session when logged in.
 */
class ScoreTask implements Runnable
{
	/** The campaign's score table on the server. */
	static final String TABLE = "campaign";
	static final int TOP = 10;

	/** The table fetched last, one "rank. name : score" line a row; the player's row ends in " *". */
	static volatile String table = "";
	/** Set when a table arrives; the open records page then shows it. */
	static volatile boolean loaded;

	/** The score to submit, or -1 to fetch the table only. */
	private final int score;

	ScoreTask(int score)
	{
		this.score = score;
	}

	static void start(int score)
	{
		new Thread(new ScoreTask(score)).start();
	}

	/**
	 * One request at a time: ScoreClient keeps the last status and the session in statics.
	 */
	@Override
	public void run()
	{
		synchronized (ScoreTask.class) {
			if (score >= 0) {
				Fonts.recordResults = ScoreClient.submitScore(TABLE, score, 0);
			}
			int[] results = Fonts.recordResults;
			int recordId = results != null && results.length >= 4 ? results[0] : 0;
			// the top rows, and the player's record below them
			int[] ranks = new int[TOP + 1];
			String[] names = new String[TOP + 1];
			int[] scores = new int[TOP + 1];
			int[] result = new int[2];
			int status = Fonts.isLoggedIn()
					? ScoreClient.getScores(AppSettings.apiUrl, TABLE, TOP, recordId, 0, 0, ranks, names, scores, result)
					: ScoreClient.getScoresPublic(AppSettings.apiUrl, TABLE, TOP, recordId, 0, 0, ranks, names, scores, result);
			if (status == 0) {
				StringBuffer rows = new StringBuffer();
				for (int i = 0; i < result[1]; i++) {
					rows.append(ranks[i]).append(". ").append(names[i]).append(" : ").append(scores[i]).append(i == result[0] ? " *" : "").append('\n');
				}
				table = rows.toString();
				loaded = true;
			}
		}
	}
}
