/*
 * Holds 81 quotes in a static map keyed 0 through 80 and returns one per call to getQ. The map is
 * filled once, when the class is initialised, and is only read afterwards, so calls never change
 * shared state. getQ turns a random whole number from 0 to 99 into a key, folding the top nineteen
 * values back onto existing keys so that every draw lands on a filled entry. Some quotes contain
 * embedded line breaks, so callers can receive multi-line text.
 */
package com.talriro.space.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies a random quote from a fixed in-memory list.
 */
final class QsProvider {
	/**
	 * Keys must stay a contiguous run from 0 to 80 because getQ computes the key arithmetically
	 * instead of picking from the map's entries. If an entry is removed or a gap is left, the
	 * draws that compute that key return null. Entries added above 80 are never chosen unless
	 * getQ's ranges change as well.
	 */
	private static final Map<Integer, String> QUOTES = new HashMap<>();

	static {
		// Each put uses a literal key, so a duplicated key replaces the earlier quote instead of
		// adding one. That loses the earlier text and can leave another key in the 0 to 80 run
		// empty.
		QUOTES.put(0, "To err is human, but to really foul things up you need a computer.- Paul Ehrlich. ");
		QUOTES.put(1, "The secret of creativity is knowing how to hide your sources. - Albert Einstein");
		QUOTES.put(2, "If the facts don't fit the theory, change the facts.");
		QUOTES.put(3, "Great spirits have always encountered violent opposition from mediocre minds.");
		QUOTES.put(4, "Anyone who has never made a mistake has never tried anything new.");
		QUOTES.put(5, "Experience is the name everyone gives to their mistakes.");
		QUOTES.put(6, "Always forgive your enemies - nothing annoys them so much.");
		QUOTES.put(7, "A cynic is a man who knows the price of everything and the value of nothing.");
		QUOTES.put(8,
				"A life spent making mistakes is not only more honorable but more useful than a life spent doing nothing.");
		QUOTES.put(9, "It's a recession when your neighbour loses his job: it's a depression when you lose yours.");
		QUOTES.put(10, "Life is pleasant. Death is peaceful. It's the transition that's troublesome.");
		QUOTES.put(11, "Statistics means never having to say you're certain.");
		// The \n inside this literal makes the returned quote print across two lines; the quotes
		// at keys 22, 60 and 61 contain line breaks in the same way.
		QUOTES.put(12,
				"A statistician can have his head in an oven and his feet in ice, \nand he will say that on the average he feels fine.");
		QUOTES.put(13, "Statistics are no substitute for judgment. -- Henry Clay");
		QUOTES.put(14, "Statistics: the mathematical theory of ignorance. -- Morris Kline");
		QUOTES.put(15, "In earlier times, they had no statistics, and so they had to fall back on lies. -- Stephen Leacock");
		QUOTES.put(16, "97.3% of all statistics are made up.");
		QUOTES.put(17, "Are statisticians normal or are they transformable?");
		QUOTES.put(18, "Death is 99 per cent fatal to laboratory rats.");
		QUOTES.put(19, "If there is a 50-50 chance that something can go wrong, then 9 times out of 10 it will.");
		QUOTES.put(20, "Most people use statistics the way a drunk uses a lamp post, more for support than enlightenment.");
		QUOTES.put(21, "Figures don't lie, but liars figure. - Samuel Clemens (alias Mark Twain)");
		QUOTES.put(22,
				"The weather man is never wrong. Suppose he says that there's an 80% chance of rain.\n If it rains, the 80% chance came up; if it doesn't, the 20% chance came up! - Saul Barron");
		QUOTES.put(23, "If everything seems to be going well, you have obviously overlooked something");
		QUOTES.put(24, "Everyone has a photographic memory. Some just don't have film.");
		QUOTES.put(25, "You know the speed of light, so what's the speed of dark?");
		QUOTES.put(26, "Death is hereditary.");
		QUOTES.put(27, "There are three sides to any argument: your side, my side and the right side.");
		QUOTES.put(28, "An consultant is someone who takes a subject you understand and makes it sound confusing.");
		QUOTES.put(29, "Never argue with a fool. People might not know the difference.");
		QUOTES.put(30, "When you're right, no one remembers. When you're wrong, no one forgets.");
		QUOTES.put(31, "Cheer up, the worst is yet to come.");
		QUOTES.put(32, "Everyone makes mistakes. The trick is to make mistakes when nobody is looking.");
		QUOTES.put(33, "They say hard work never hurts anybody, but why take the chance.");
		QUOTES.put(34, "Always borrow money from a pessimist. He won't expect it back.");
		QUOTES.put(35, "I like work. It fascinates me. I sit and look at it for hours.");
		QUOTES.put(36, "Everybody wants to go to heaven, but nobody wants to die.");
		QUOTES.put(37, "You have the right to remain silent. Anything you say will be misquoted, then used against you.");
		QUOTES.put(38, "Nothing is foolproof to a sufficiently talented fool.");
		QUOTES.put(39,
				"The 50-50-90 rule: Anytime you have a 50-50 chance of getting something right, there's a 90% probability you'll get it wrong.");
		QUOTES.put(40, "Latest survey shows that 3 out of 4 people make up 75% of the world's population.");
		QUOTES.put(41, "It was recently discovered that research causes cancer in rats.");
		QUOTES.put(42, "I started out with nothing, and I still have most of it.");
		QUOTES.put(43,
				"An optimist is someone who falls off the Empire State Building, and after 50 floors says, 'So far so good!'");
		QUOTES.put(44, "If you tell the truth you don't have to remember anything. - Mark Twain");
		QUOTES.put(45, "When everything's coming your way, you're in the wrong lane.");
		QUOTES.put(46, "It may be your sole purpose in life to serve as a warning to others.");
		QUOTES.put(47, "A fool with a tool is still a fool.");
		QUOTES.put(48, "Comedy is simply a funny way of being serious. - Peter Ustinov");
		QUOTES.put(49,
				"Isn't it funny how the people who want quiet are always the loudest trying to get everyone else to shut up.");
		QUOTES.put(50, "Duct tape is like the force. It has a light side, a dark side, and it holds the universe together.");
		QUOTES.put(51, "Better to understand a little than to misunderstand a lot.");
		QUOTES.put(52, "Everything is funny as long as it is happening to somebody else.- Will Rogers");
		QUOTES.put(53,
				"There are three ways to get something done: hire someone to do it, do it yourself, or forbid your kids to do it. ");
		QUOTES.put(54, "There are lies, damned lies and statistics. - Mark Twain");
		QUOTES.put(55,
				"My advice to you is get married: if you find a good wife you'll be happy; if not, you'll become a philosopher. - Socrates");
		QUOTES.put(56, "Any sufficiently advanced bug is indistinguishable from a feature. - Bruce Brown");
		QUOTES.put(57, "Before software can be reusable it first has to be usable. - Ralph Johnson");
		QUOTES.put(58, "Beware of bugs in the above code; I have only proved it correct, not tried it. - Donald Knuth");
		QUOTES.put(59,
				"Coding styles are like assholes, everyone has one and no one likes anyone elses. - Eric Warmenhoven");
		QUOTES.put(60,
				"Debugging is twice as hard as writing the code in the first place.\n Therefore, if you write the code as cleverly as possible, you are, by definition, \nnot smart enough to debug it. - Brian W. Kernighan");
		QUOTES.put(61,
				"Documentation is like sex: when it is good, it is very, very good; \n and when it is bad, it is better than nothing. - Dick Brandon");
		QUOTES.put(62,
				"If debugging is the process of removing bugs, then programming must be the process of putting them in. - Edsger Dijkstra");
		QUOTES.put(63,
				"Once you're done writing the code, never open it again unless you want to see how uncomprehensible and utterly ridiculous it really is. - Raphael Sazonov");
		QUOTES.put(64,
				"Programming is like sex: one mistake and you have to support it for the rest of your life. - Michael Sinz");
		QUOTES.put(65, "Writing in C or C++ is like running a chain saw with all the safety guards removed. - Bob Gray");
		QUOTES.put(66,
				"An intelligent man is sometimes forced to be drunk to spend time with his fools. -- Ernest Hemingway (For Whom the Bell Tolls).");
		QUOTES.put(67,
				"Giving up smoking is the easiest thing in the world. I know because I've done it thousands of times. - Mark Twain");
		QUOTES.put(68, "Reality is an illusion created by a lack of alcohol. - NF Simpson.");
		QUOTES.put(69, "I know I'm drinking myself to a slow death, but then I'm in no hurry. - Robert Benchley.");
		QUOTES.put(70,
				"If you think your boss is stupid remember; you wouldn't have a job if he was smarter. - Albert Grant.");
		QUOTES.put(71, "A lot of people become pessimists from financing optimists. - CT Jones.");
		QUOTES.put(72, "His insomnia was so bad, he couldn't sleep during office hours. - Arthur Baer.");
		QUOTES.put(73,
				"It used to be that people needed products to survive. Now products need people to survive. - Nicholas Johnson.");
		QUOTES.put(74, "Advertising is the art of making whole lies out of half truths. - Edgar A. Shoaff.");
		QUOTES.put(75,
				"Be glad that you're greedy; the national economy would collapse if you weren't. - Mignon McLaughlin.");
		QUOTES.put(76, "You have succeeded in life when all you really want is only what you really need. - Vernon Howard.");
		QUOTES.put(77,
				"If you owe the bank $100 that's your problem. If you owe the bank $100 million, that's the bank's problem. - JP Getty.");
		QUOTES.put(78, "A bargain is something you can't use at a price you can't resist. - Franklin Jones.");
		QUOTES.put(79, "Whoever said money can't buy happiness simply didn't know where to go shopping. - Bo Derek.");
		QUOTES.put(80,
				"Money can't buy you happiness but it does bring you a more pleasant form of misery. - Spike Milligan");
	}

	/**
	 * Returns a quote chosen by a pseudo-random draw and never returns null while all keys from 0
	 * to 80 are present. The draw is not uniform over the quotes. Keys 0 to 60 and key 80 are each
	 * reached by one draw value out of 100, while keys 61 to 79 are each reached by two. That puts
	 * 62 draws on single keys and 38 on doubled ones, which adds up to 100. The method is
	 * package-private, so only classes in the same package can call it.
	 */
	static String getQ() {
		// Math.random returns a double in [0, 1). Scaling it by 100 and casting truncates toward
		// zero, which gives 0 to 99 inclusive; for example, 0.957 becomes 95.7 and then 95.
		int random = (int)(Math.random() * 100);
		// values above 80 are folded back into the 61..79 range
		int index = (random <= 80) ? random : random - 20;
		// The int index is autoboxed to an Integer key for the lookup. HashMap.get returns null
		// for a key that is absent, which is why the key range has to match the range computed
		// above.
		return QUOTES.get(index);
	}
}
