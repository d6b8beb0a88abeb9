package media.errors

import parsing.Parser

internal object ParserHolder {
    /**
     * Built once on first access. Lazy's default synchronized mode makes concurrent first reads
     * share one Parser.
     */
    val parser: Parser by lazy(ParserFactory)

    private object ParserFactory : () -> Parser {
        override fun invoke(): Parser {
            return Parser()
        }
    }
}
